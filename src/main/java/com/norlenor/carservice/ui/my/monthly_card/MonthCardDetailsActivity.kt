/*
 * Shows one monthly card passed in the "bean" extra: plate, certificate code, a park summary, and
 * start and end times. refeshData fills the labels once from that bean. tvparkName builds the full
 * park list shown in a bottom dialog when the park label is tapped. No presenter request is made,
 * and the dialog's select listener ignores the choice, so the screen only displays data.
 */
package com.norlenor.carservice.ui.my.monthly_card

import android.util.Log
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.MonthCardBean
import com.norlenor.carservice.presenter.MonthCardPresenter
import com.norlenor.carservice.util.DialogUtils
import com.jakewharton.rxbinding4.view.clicks
import com.lxj.xpopup.interfaces.OnSelectListener

/**
 * 月卡详细
 */
class MonthCardDetailsActivity : BaseActivity<MonthCardPresenter, BaseModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_month_card_details
    }

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.title_name_view).setText("月卡详情");
        // The "bean" extra must be present: a missing extra makes this non-null cast throw before
        // anything is shown.
        var data = intent.getSerializableExtra("bean") as MonthCardBean
        refeshData(data);
        // The click handler keeps the bean read at launch, so the dialog always lists the parks of
        // that card.
        findViewById<TextView>(R.id.valuesTv2).clicks().subscribe {
            tvparkName(data)?.let { it1 ->
                DialogUtils.showBottomChoiceDialog(
                    this@MonthCardDetailsActivity,
                    it1,
                    OnSelectListener { _, _ -> }
                )
            }
        }

    }

    private fun tvparkName(data: MonthCardBean?): String? {
        var content = ""
        // Throws if the bean or its parkInfos is null; an empty list yields "". Parks "A", "B"
        // build "A、B、", trimmed below to "A、B".
        for (item in data?.parkInfos!!) {
            content += item.parkName + "、"
        }
        // The trailing mark goes, also after a lone one-character name: "A、" gives "A".
        if (content.endsWith("、")) {
            content = content.substring(0, content.length - 1)
        }
        return content
    }

    private fun refeshData(data: MonthCardBean?) {
        Log.d("refeshData", "refeshData: ${data}")
        var content = ""
        // More than one park gives a summary, e.g. three parks with first "P1" give "P1等3个停车位可用
        // >>"; one park shows its name, and none shows "".
        if (data!!.parkInfos.size > 1) {
            content = "${data.parkInfos[0].parkName}等${data.parkInfos.size}个停车位可用 >>"
        } else {
            for (item in data.parkInfos) {
                content += item.parkName + "、"
            }
            if (content.endsWith("、")) {
                content = content.substring(0, content.length - 1)
            }
        }
        // At least one plate is required: an empty plateInfos throws IndexOutOfBoundsException
        // here.
        findViewById<TextView>(R.id.parkName).setText(data!!.plateInfos[0].formatPlateNo)
        findViewById<TextView>(R.id.valuesTv1).setText(data.certCode)
        findViewById<TextView>(R.id.valuesTv2).setText(content)
        findViewById<TextView>(R.id.valuesTv4).text = data.startTime
        findViewById<TextView>(R.id.valuesTv5).text = data.endTime
    }

    override fun bindViewAndModel() {
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).clicks().subscribe {
            finish()
        }
    }
}
