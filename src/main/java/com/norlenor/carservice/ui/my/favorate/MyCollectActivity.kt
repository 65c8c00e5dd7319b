/*
 * Shows the parks the user collected. initEveryOne asks PartPresenter for them, and the answer
 * reaches the anonymous view adapter. It turns each entry into a name-and-location row and passes
 * the rows to OrderDetailAdapter.show with the empty-state text. Errors show as a short toast.
 */
package com.norlenor.carservice.ui.my.favorate

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.CollectListBean
import com.norlenor.carservice.presenter.PartPresenter
import com.norlenor.carservice.ui.my.adapter.OrderDetailAdapter
import com.norlenor.carservice.ui.my.model.CommonItemBean
import com.norlenor.carservice.viewadapter.PartViewAdapter

/**
 * 我的收藏: the parks the user collected on the map (name and address), or the empty state.
 */
class MyCollectActivity : BaseActivity<PartPresenter, BaseModel>() {

    private val adapter = OrderDetailAdapter(ArrayList())

    private val viewadapter = object : PartViewAdapter() {
        override fun httpError(displayMessage: String?) {
            shortToast(displayMessage)
        }

        override fun getMyCollectSucc(list: List<CollectListBean>?) {
            // A null answer maps to null and goes to show as it is, with "暂无收藏" as the empty text.
            adapter.show(list?.map { CommonItemBean(it.parkName, it.parkLocation) }, "暂无收藏")
        }
    }

    override fun getLayoutId() = R.layout.activity_titled_list

    override fun bindViewAndModel() {
        // Links the presenter to viewadapter so the getMyCollect answer comes back to it.
        mPresenter.bindModeAndView(mModel, viewadapter)
    }

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.title_name_view).text = getString(R.string.my_favorite)
        findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = LinearLayoutManager(mActivity)
            // Qualified because inside apply a bare adapter would mean the RecyclerView's own
            // property.
            adapter = this@MyCollectActivity.adapter
        }
        mPresenter.getMyCollect()
    }

    override fun addListener() {
        findViewById<View>(R.id.left_but_view).setOnClickListener { finish() }
    }
}
