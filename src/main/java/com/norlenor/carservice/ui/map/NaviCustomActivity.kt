package com.norlenor.carservice.ui.map

import android.view.View
import android.widget.TextView
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.presenter.EmptyPresenter

/**
 * The navigation page that the AMap route page opens: a titled page with a back button.
 */
class NaviCustomActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    override fun getLayoutId(): Int = R.layout.activity_navi_custom

    override fun bindViewAndModel() {
    }

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.title_name_view).text = "导航"
    }

    override fun addListener() {
        findViewById<View>(R.id.left_but_view).setOnClickListener { finish() }
    }
}
