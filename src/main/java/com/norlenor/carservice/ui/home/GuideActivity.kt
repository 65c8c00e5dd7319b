/*
 * Shows the guide layout with the default bar and one start button; the page only decides which
 * screen comes next.
 */
package com.norlenor.carservice.ui.home

import android.view.View
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.MainActivity
import com.norlenor.carservice.ui.my.login.LoginActivity
import com.norlenor.carservice.util.FunUtils

/**
 * First-launch guide. Its button goes on as the splash does: home when logged in, else login.
 */
class GuideActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_guide
    }

    override fun bindViewAndModel() {
    }

    override fun initEveryOne() {
        setDefaultBar()
    }

    override fun addListener() {
        findViewById<View>(R.id.tvStart).setOnClickListener {
            // Picks the next screen by login state. finish runs either way, so pressing back from
            // there does not return to the guide.
            if (FunUtils.isLogin()) {
                starActivity(MainActivity::class.java)
            } else {
                starActivity(LoginActivity::class.java)
            }
            finish()
        }
    }
}
