/*
 * Binds HomePresenter to an inline HomeViewAdapter. That adapter replaces the list with each
 * answer and redraws the ArticleAdapter. The ArticleAdapter is created in initEveryOne before the
 * list request is made, so getArticalListSucc always finds it set up. A tap both requests the
 * article's detail and opens ViewDocActivity with the article's url.
 */
package com.norlenor.carservice.ui.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.adapter.ArticleAdapter
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.ArticleListBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.presenter.HomePresenter
import com.norlenor.carservice.ui.common.ViewDocActivity
import com.norlenor.carservice.viewadapter.HomeViewAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * All articles (first page); a tap opens the article like the home tab does.
 */
class ArticalListActivity : BaseActivity<HomePresenter, BaseModel>() {
    /**
     * Shared with the adapter; the screen updates by replacing the list's contents and notifying
     * the adapter.
     */
    private val list = arrayListOf<ArticleListBean>()
    private lateinit var adapter: ArticleAdapter

    override fun getLayoutId() = R.layout.activity_artical_list

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, object : HomeViewAdapter() {
            override fun getArticalListSucc(records: MutableList<ArticleListBean>?) {
                // Cleared first, so a repeated answer replaces the list rather than appending to
                // it. A null answer leaves the list empty.
                list.clear()
                records?.let { list.addAll(it) }
                adapter.notifyDataSetChanged()
            }

            override fun httpError(displayMessage: String?) {
                shortToast(displayMessage)
            }
        })
    }

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.title_name_view).text = "资讯"
        adapter = ArticleAdapter(this, list, object : IOnItemClick<ArticleListBean> {
            override fun onItemClick(position: Int, type: Int, t: ArticleListBean) {
                // The page opens without waiting for the detail request.
                mPresenter.getArticalDetail(t.id.toString())
                starActivity(ViewDocActivity::class.java, "title", "资讯详情", "url", t.articleUrl)
            }
        })
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Asks for page 1 with 10 items only. The true flag and the refresh layout are passed to
        // the presenter as they are.
        mPresenter.getArticalList(hashMapOf("pageNo" to "1", "pageSize" to "10"), true,
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout))
    }

    override fun addListener() {
        findViewById<View>(R.id.left_but_view).setOnClickListener { finish() }
    }
}
