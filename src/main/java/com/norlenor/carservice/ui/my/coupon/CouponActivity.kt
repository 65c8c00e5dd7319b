/*
 * Shows the user's parking coupons. The list is set up with an empty ParckingCouponAdapter, then a
 * single GetCouponListApi request is sent when the page opens and its answer replaces the
 * adapter's list. Nothing reloads the list afterwards; the bar's left button closes the page.
 */
package com.norlenor.carservice.ui.my.coupon

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.my.adapter.ParckingCouponAdapter
import com.norlenor.carservice.ui.my.api.GetCouponListApi
import com.norlenor.carservice.ui.my.model.ParckingCouponBean

/**
 * 我的优惠券: the user's parking coupons (ParckingCouponAdapter).
 */
class CouponActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    /**
     * Starts empty so the recycler can be attached before the answer arrives.
     */
    private val adapter = ParckingCouponAdapter(ArrayList())

    override fun getLayoutId() = R.layout.activity_titled_list

    override fun bindViewAndModel() {
    }

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.title_name_view).text = "我的优惠券"
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // The activity is passed as the callback's listener, and only the success path here
        // touches the list.
        EasyHttp.get(this).api(GetCouponListApi()).request(object : BusinessCallback<HttpData<List<ParckingCouponBean>>>(this) {
            override fun onBusinessSucceed(data: HttpData<*>) {
                // The cast is unchecked because the generic type is erased; a null list goes to
                // setList as it is.
                @Suppress("UNCHECKED_CAST")
                adapter.setList(data.data as List<ParckingCouponBean>?)
            }
        })
    }

    override fun addListener() {
        findViewById<View>(R.id.left_but_view).setOnClickListener { finish() }
    }
}
