/*
 * Fills the shared activity_titled_page layout with the feedback string as its title.
 * bindViewAndModel is left empty, so no presenter or model is wired to this page, and
 * left_but_view finishes the activity.
 */
package com.norlenor.carservice.ui.my.feedback

import android.view.View
import android.widget.TextView
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.presenter.EmptyPresenter

/**
 * 意见反馈: a titled page with back.
 */
class FeedbackRecordsActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    override fun getLayoutId() = R.layout.activity_titled_page

    override fun bindViewAndModel() {
    }

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.title_name_view).text = getString(R.string.feedback)
    }

    override fun addListener() {
        findViewById<View>(R.id.left_but_view).setOnClickListener { finish() }
    }
}
