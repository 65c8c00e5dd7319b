/*
 * Builds one row per coupon into the R.id.couponList LinearLayout from OrderPresenter's answer,
 * inflating item_list_common for each. Only the order's orderId and parkId are sent to ask for
 * usable coupons. Both exits return result code 1002, so the caller tells the outcomes apart by
 * whether the "result" extra is present.
 */
package com.norlenor.carservice.ui.home

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.ChooseCouponBean
import com.norlenor.carservice.ben.HomePartOrderBean
import com.norlenor.carservice.presenter.OrderPresenter
import com.norlenor.carservice.viewadapter.OrderViewAdapter
import java.text.DecimalFormat

/**
 * Coupons usable on the order of the extra "orderBean". A coupon answers 1002 with "result";
 * "不使用优惠券" answers 1002 without it.
 */
class ChooseCouponActivity : BaseActivity<OrderPresenter, BaseModel>() {

    override fun getLayoutId() = R.layout.activity_choose_coupon

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, object : OrderViewAdapter() {
            // Rows are added rather than replaced, so a second answer would append more rows.
            override fun getCouponListSucc(data: MutableList<ChooseCouponBean>?) {
                val list = findViewById<LinearLayout>(R.id.couponList)
                data?.forEach { coupon ->
                    val row = layoutInflater.inflate(R.layout.item_list_common, list, false)
                    row.findViewById<TextView>(R.id.name_tv).text = coupon.couponName
                    // The amount is divided by 100 and shown with two decimals: 1250 becomes
                    // ¥12.50, and a null amount shows ¥0.00.
                    row.findViewById<TextView>(R.id.value_tv).text = "¥" + DecimalFormat("0.00").format((coupon.amount ?: 0) / 100f)
                    row.setOnClickListener {
                        // Set before the coupon is returned, so the caller receives it already
                        // marked as selected.
                        coupon.isSelect = true
                        setResult(1002, Intent().putExtra("result", coupon))
                        finish()
                    }
                    list.addView(row)
                }
            }

            override fun httpError(displayMessage: String?) {
                shortToast(displayMessage)
            }
        })
    }

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.title_name_view).text = "选择优惠券"
        // Cast without a check; the caller must pass a HomePartOrderBean under "orderBean".
        val order = intent.getSerializableExtra("orderBean") as HomePartOrderBean
        mPresenter.getOrderCouponList(order.orderId, order.parkId)
    }

    override fun addListener() {
        findViewById<View>(R.id.left_but_view).setOnClickListener { finish() }
        findViewById<View>(R.id.tvNoCoupon).setOnClickListener {
            // Same code 1002, but with no data, meaning no coupon was chosen.
            setResult(1002)
            finish()
        }
    }
}
