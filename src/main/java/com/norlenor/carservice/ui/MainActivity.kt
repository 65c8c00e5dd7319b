package com.norlenor.carservice.ui

import android.view.View
import android.widget.TextView
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.presenter.EmptyPresenter

/**
 * Home page, where the app goes once the user is logged in.
 */
class MainActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun bindViewAndModel() {
    }

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<View>(R.id.left_but_view)?.visibility = View.GONE
        findViewById<TextView>(R.id.title_name_view).text = "首页"
    }

    override fun addListener() {
    }
}
