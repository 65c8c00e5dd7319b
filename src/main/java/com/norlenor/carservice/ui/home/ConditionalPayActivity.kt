/*
 * Attaches PopupKeyboard to the plate InputView so plates are typed on that keyboard. On query, it
 * checks the typed number's length and opens ConditionalPayOrderListActivity with the plate under
 * "plate".
 */
package com.norlenor.carservice.ui.home

import android.view.View
import android.widget.TextView
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.presenter.EmptyPresenter
import com.parkingwang.keyboard.PopupKeyboard
import com.parkingwang.keyboard.view.InputView

/**
 * Conditional pay: a plate typed on the plate keyboard, then that plate's unpaid orders.
 */
class ConditionalPayActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    override fun getLayoutId() = R.layout.activity_conditional_pay

    override fun bindViewAndModel() {
    }

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.title_name_view).text = "临停缴费"
        PopupKeyboard(this).attach(findViewById(R.id.inputView), this)
    }

    override fun addListener() {
        findViewById<View>(R.id.left_but_view).setOnClickListener { finish() }
        findViewById<View>(R.id.tvQuery).setOnClickListener {
            val plate = findViewById<InputView>(R.id.inputView).number
            // Fewer than 7 characters counts as incomplete; for example, 6 shows a toast, while 7
            // or 8 go on.
            if (plate.length < 7) shortToast("请输入完整车牌号")
            else starActivity(ConditionalPayOrderListActivity::class.java, "plate", plate)
        }
    }
}
