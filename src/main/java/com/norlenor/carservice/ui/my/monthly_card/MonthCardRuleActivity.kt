/*
 * Shows the purchase notice of one monthly rule. The "ruleId" extra is sent to the presenter's
 * getBagNotice. When the notice arrives through the view adapter's callback of the same name, its
 * HTML is rendered in the AgentWebView.
 */
package com.norlenor.carservice.ui.my.monthly_card

import android.widget.ImageView
import android.widget.TextView
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.BagNotice
import com.norlenor.carservice.presenter.MonthCardPresenter
import com.norlenor.carservice.ui.ext.click
import com.norlenor.carservice.viewadapter.MonthCardViewAdapter
import com.just.agentweb.AgentWebView

/**
 * 购买须知
 */
class MonthCardRuleActivity : BaseActivity<MonthCardPresenter, BaseModel>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_monthcardrule
    }

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, monthCardViewAdapter)
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.left_img_view).click {
            finish()
        }
    }

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.title_name_view).text = "月卡须知"

        var ruleId: String? = intent.getStringExtra("ruleId")
        // A missing ruleId is sent as "", so a request is made on every launch.
        mPresenter.getBagNotice(ruleId ?: "");
    }

    private val monthCardViewAdapter: MonthCardViewAdapter = object : MonthCardViewAdapter() {
        // The notice is treated as an HTML string and rendered in the web view as UTF-8 text/html,
        // as it is: loadData would read it as URL-encoded.
        override fun getBagNotice(bagNotice: BagNotice) {
            super.getBagNotice(bagNotice)
            // With a null base URL, the notice's relative links and images have no base to resolve
            // against.
            findViewById<AgentWebView>(R.id.agent_webview)
                .loadDataWithBaseURL(null, bagNotice.notice, "text/html", "UTF-8", null);
        }
    }
}
