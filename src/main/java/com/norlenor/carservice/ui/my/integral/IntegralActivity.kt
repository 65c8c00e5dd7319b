/*
 * Loads the user's points and the points-shop goods through IntegralPresenter and shows the goods
 * in a two-column grid. initEveryOne first attaches the still-empty adapter to the RecyclerView,
 * then calls getIntegral and getIntegralShopList(0). The presenter answers through viewadapter,
 * which writes the point total into integral_tv and hands the goods list to the same adapter. A
 * failed request shows its message in a toast.
 */
package com.norlenor.carservice.ui.my.integral

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.adapter.IntegralShopListAdapter
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.IntegralShopBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.presenter.IntegralPresenter
import com.norlenor.carservice.viewadapter.IntegralViewAdapter

/**
 * 积分: the user's points and the points shop (IntegralShopListAdapter), all goods types.
 */
class IntegralActivity : BaseActivity<IntegralPresenter, BaseModel>() {

    /**
     * Item clicks are received but not acted on, so tapping a goods tile does nothing on this
     * page.
     */
    private val adapter = IntegralShopListAdapter(ArrayList(), object : IOnItemClick<IntegralShopBean> {
        override fun onItemClick(position: Int, type: Int, t: IntegralShopBean) {
        }
    })

    /**
     * The presenter's answers arrive here once bindViewAndModel has passed this object to it.
     */
    private val viewadapter = object : IntegralViewAdapter() {
        override fun httpError(displayMessage: String?) {
            shortToast(displayMessage)
        }

        override fun getIntegralSucc(point: Int?) {
            // A null point from the server shows as "0".
            findViewById<TextView>(R.id.integral_tv).text = (point ?: 0).toString()
        }

        override fun getIntegralShopListSucc(list: List<IntegralShopBean>?) {
            adapter.setList(list)
        }
    }

    override fun getLayoutId() = R.layout.activity_integral

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewadapter)
    }

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.title_name_view).text = "我的积分"
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.adapter = adapter
        mPresenter.getIntegral()
        mPresenter.getIntegralShopList(0)
    }

    override fun addListener() {
        findViewById<View>(R.id.left_but_view).setOnClickListener { finish() }
    }
}
