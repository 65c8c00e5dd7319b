/*
 * Shows the nickname and phone of the UserInfoBean passed as "userInfo" as two MineInfoBean rows
 * through MyInfoAdapter. Each row also carries the text for when it has no value. No presenter is
 * bound, so the page shows only what the caller sent.
 */
package com.norlenor.carservice.ui.my.setting

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.my.adapter.MyInfoAdapter
import com.norlenor.carservice.ui.my.model.MineInfoBean
import com.norlenor.carservice.ui.my.model.UserInfoBean

/**
 * 个人信息: the rows of the passed "userInfo" (MyInfoAdapter).
 */
class MyInfoActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    override fun getLayoutId() = R.layout.activity_titled_list

    override fun bindViewAndModel() {
    }

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.title_name_view).text = "个人信息"
        // The nullable cast lets the page open without the extra. Both rows then carry null values
        // next to their "未设置" and "未绑定" defaults.
        val info = intent.getSerializableExtra("userInfo") as UserInfoBean?
        val rows = arrayListOf(
            MineInfoBean("昵称", info?.nickName, "未设置"),
            MineInfoBean("手机号", info?.phone, "未绑定")
        )
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The rows list goes both to the constructor and through setList.
        recyclerView.adapter = MyInfoAdapter(rows).apply { setList(rows) }
    }

    override fun addListener() {
        findViewById<View>(R.id.left_but_view).setOnClickListener { finish() }
    }
}
