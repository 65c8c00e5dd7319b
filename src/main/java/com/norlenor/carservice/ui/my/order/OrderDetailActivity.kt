/*
 * Turns the HomePartOrderBean passed as "orderBean" into fixed name/value rows and lists them
 * through OrderDetailAdapter. Text fields are shown as they arrive, and only the two money fields
 * are reformatted. No presenter is bound, so the page shows only what the caller sent.
 */
package com.norlenor.carservice.ui.my.order

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.HomePartOrderBean
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.my.adapter.OrderDetailAdapter
import com.norlenor.carservice.ui.my.model.CommonItemBean
import java.text.DecimalFormat

/**
 * The details of the order of the extra "orderBean", as name/value rows.
 */
class OrderDetailActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    override fun getLayoutId() = R.layout.activity_order_detail

    override fun bindViewAndModel() {
    }

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.title_name_view).text = "订单详情"
        // The non-null cast requires the caller to supply "orderBean". Without it, the page throws
        // on opening.
        val o = intent.getSerializableExtra("orderBean") as HomePartOrderBean
        // Money arrives in cents. For example, 1250 gives "12.50元", and a null fee gives "0.00元".
        val yuan = { cents: Int? -> DecimalFormat("0.00").format((cents ?: 0) / 100f) + "元" }
        // The list order is the display order: park, plate, berth, times, duration, fee, paid
        // amount, then state.
        val rows = arrayListOf(
            CommonItemBean("停车场", o.parkName), CommonItemBean("车牌号", o.plate),
            CommonItemBean("泊位号", o.berthNum), CommonItemBean("入场时间", o.enterTime),
            CommonItemBean("出场时间", o.exitTime), CommonItemBean("停车时长", o.parkingTimeStr),
            CommonItemBean("停车费用", yuan(o.parkingFee)), CommonItemBean("已付金额", yuan(o.paidMoney)),
            CommonItemBean("订单状态", o.state)
        )
        val rv = findViewById<RecyclerView>(R.id.recyclerView)
        rv.layoutManager = LinearLayoutManager(this)
        // The same rows list goes to the constructor and again through setList.
        rv.adapter = OrderDetailAdapter(rows).apply { setList(rows) }
    }

    override fun addListener() {
        findViewById<View>(R.id.left_but_view).setOnClickListener { finish() }
    }
}
