/*
 * Builds one tab per title inside orderTabs. A tap, or the "index" extra on start, shows an
 * OrderItemFragment for the matching order state. Each switch marks only the chosen tab as
 * selected and replaces the fragment in orderContent with a new one.
 */
package com.norlenor.carservice.ui.my.order

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.presenter.EmptyPresenter

/**
 * Parking orders in tabs, one OrderItemFragment per order state; the extra "index" picks the tab.
 */
class OrderManagerActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    private val titles = arrayOf("全部", "待缴费", "已完成")
    /**
     * Parallel to titles: tab i shows state states[i], so the two arrays must keep the same length
     * and order. For example, 待缴费 at index 1 passes state 2.
     */
    private val states = intArrayOf(0, 2, 3)

    override fun getLayoutId() = R.layout.activity_order_manager

    override fun bindViewAndModel() {
    }

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.title_name_view).text = "订单管理"
        val tabs = findViewById<LinearLayout>(R.id.orderTabs)
        titles.forEachIndexed { i, title ->
            val tab = layoutInflater.inflate(R.layout.item_order_tab, tabs, false) as TextView
            tab.text = title
            tab.setOnClickListener { showTab(i) }
            tabs.addView(tab)
        }
        // "index" must be 0, 1 or 2. Any other value makes states[index] in showTab throw.
        showTab(intent.getIntExtra("index", 0))
    }

    private fun showTab(index: Int) {
        val tabs = findViewById<LinearLayout>(R.id.orderTabs)
        // Relies on the tabs being the only children of orderTabs, in title order, so that the
        // child index equals the tab index.
        for (i in 0 until tabs.childCount) tabs.getChildAt(i).isSelected = i == index
        val fragment = OrderItemFragment()
        fragment.arguments = Bundle().apply { putInt("OrderItem", states[index]) }
        // A new fragment replaces the old one on every tap, including a tap on the current tab.
        // commitNow applies the change before showTab returns.
        supportFragmentManager.beginTransaction().replace(R.id.orderContent, fragment).commitNow()
    }

    override fun addListener() {
        findViewById<View>(R.id.left_but_view).setOnClickListener { finish() }
    }
}
