package com.norlenor.carservice.ui.home

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.norlenor.carservice.MyApplication
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.presenter.EmptyPresenter

/**
 * Choose the city: the located one. Choosing it sets the current city and tells the home tab
 * (ACTION_CHANGE_CITY), which reports it.
 */
class ChooseCityActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    override fun getLayoutId() = R.layout.activity_view_doc

    override fun bindViewAndModel() {
    }

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.title_name_view).text = "选择城市"
        findViewById<View>(R.id.webView).visibility = View.GONE
        val city = TextView(this)
        city.text = MyApplication.instances.curCity
        city.setPadding(40, 40, 40, 40)
        city.setOnClickListener {
            sendBroadcast(Intent("ACTION_CHANGE_CITY"))
            finish()
        }
        (findViewById<View>(R.id.webView).parent as LinearLayout).addView(city)
    }

    override fun addListener() {
        findViewById<View>(R.id.left_but_view).setOnClickListener { finish() }
    }
}
