/*
 * Lists city names from HomePresenter.getCitys in an OrderDetailAdapter, each wrapped as a
 * CommonItemBean with an empty value. The request sends the current city, or an empty string when
 * none is set. A tap writes the chosen name to MyApplication.instances.curCity before sending the
 * ACTION_CHANGE_CITY broadcast. Any receiver that reads curCity therefore sees the new value.
 */
package com.norlenor.carservice.ui.home

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.MyApplication
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.CityResultBean
import com.norlenor.carservice.presenter.HomePresenter
import com.norlenor.carservice.ui.my.adapter.OrderDetailAdapter
import com.norlenor.carservice.ui.my.model.CommonItemBean
import com.norlenor.carservice.viewadapter.HomeViewAdapter

/**
 * Choose the city among those the backend offers. Choosing one sets the current city and tells
 * the home tab (ACTION_CHANGE_CITY), which reports it.
 */
class ChooseCityActivity : BaseActivity<HomePresenter, BaseModel>() {

    /**
     * Created empty here and filled through show once the cities arrive.
     */
    private val adapter = OrderDetailAdapter(ArrayList())

    private val viewadapter = object : HomeViewAdapter() {
        override fun httpError(displayMessage: String?) {
            shortToast(displayMessage)
        }

        override fun getCitysSucc(bean: CityResultBean) {
            // "暂无城市" is the text passed for an empty answer.
            adapter.show(bean.citys?.map { CommonItemBean(it, "") }, "暂无城市")
        }
    }

    override fun getLayoutId() = R.layout.activity_titled_list

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewadapter)
    }

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.title_name_view).text = "选择城市"
        findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = LinearLayoutManager(mActivity)
            // this@ChooseCityActivity is needed because inside apply, a bare adapter refers to the
            // RecyclerView's own property.
            adapter = this@ChooseCityActivity.adapter
        }
        mPresenter.getCitys(MyApplication.instances.curCity ?: "")
    }

    override fun addListener() {
        findViewById<View>(R.id.left_but_view).setOnClickListener { finish() }
        adapter.setOnItemClickListener { _, _, position ->
            MyApplication.instances.curCity = adapter.data[position].name
            sendBroadcast(Intent("ACTION_CHANGE_CITY"))
            finish()
        }
    }
}
