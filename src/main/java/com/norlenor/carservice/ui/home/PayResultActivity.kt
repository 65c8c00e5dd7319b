/*
 * Shows the result of a payment for the serialized order passed as the "bean" extra: the paid
 * amount, the park and the plate. The back button and the done button both just close the page.
 */
package com.norlenor.carservice.ui.home

import android.view.View
import android.widget.TextView
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.HomePartOrderBean
import com.norlenor.carservice.presenter.EmptyPresenter
import java.text.DecimalFormat

/**
 * The result of paying the order of the extra "bean".
 */
class PayResultActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    override fun getLayoutId() = R.layout.activity_pay_result

    override fun bindViewAndModel() {
    }

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.title_name_view).text = "支付结果"
        val bean = intent.getSerializableExtra("bean") as HomePartOrderBean?
        findViewById<TextView>(R.id.tvResultMoney).text = "¥" + DecimalFormat("0.00").format((bean?.leftMoney ?: 0) / 100f)
        // Any missing part prints as empty, so the two separating spaces stay.
        findViewById<TextView>(R.id.tvResultInfo).text = "${bean?.parkName ?: ""}  ${bean?.plate ?: ""}"
    }

    override fun addListener() {
        findViewById<View>(R.id.left_but_view).setOnClickListener { finish() }
        findViewById<View>(R.id.tvResultDone).setOnClickListener { finish() }
    }
}
