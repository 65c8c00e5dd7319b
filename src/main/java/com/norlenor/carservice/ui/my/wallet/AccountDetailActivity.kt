/*
 * Asks WalletPresenter for the wallet records and lists them as name/value rows in
 * OrderDetailAdapter. initEveryOne attaches the adapter and then calls getAccountDetailsList. The
 * presenter answers through viewadapter, which converts each AccountDetailsBean into a row and
 * hands the rows to the adapter. A failed request shows its message in a toast.
 */
package com.norlenor.carservice.ui.my.wallet

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.presenter.WalletPresenter
import com.norlenor.carservice.ui.my.adapter.OrderDetailAdapter
import com.norlenor.carservice.ui.my.model.AccountDetailsBean
import com.norlenor.carservice.ui.my.model.CommonItemBean
import com.norlenor.carservice.viewadapter.WalletViewAdapter
import java.text.DecimalFormat

/**
 * 账户明细: the wallet's records (what, when, how much in yuan), newest first, or the empty state.
 */
class AccountDetailActivity : BaseActivity<WalletPresenter, BaseModel>() {

    /**
     * Created empty and kept for the page's whole life. Each answer refills this same adapter
     * through show.
     */
    private val adapter = OrderDetailAdapter(ArrayList())

    private val viewadapter = object : WalletViewAdapter() {
        override fun httpError(displayMessage: String?) {
            shortToast(displayMessage)
        }

        override fun getAccountDetailsList(details: List<AccountDetailsBean>?) {
            // The mapped rows go to show together with the empty-state text. A null list is passed
            // on as null.
            adapter.show(details?.map {
                val amount = it.amount ?: 0
                // Each row joins title and time on two lines. The amount is shown in yuan, with a
                // "+" only when positive. For example, 1250 gives "+12.50", -300 gives "-3.00",
                // and null or 0 gives "0.00".
                CommonItemBean("${it.title}\n${it.createTime}", (if (amount > 0) "+" else "") + DecimalFormat("0.00").format(amount / 100f))
            }, "暂无明细")
        }
    }

    override fun getLayoutId() = R.layout.activity_titled_list

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewadapter)
    }

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.title_name_view).text = "账户明细"
        findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = LinearLayoutManager(mActivity)
            adapter = this@AccountDetailActivity.adapter
        }
        mPresenter.getAccountDetailsList()
    }

    override fun addListener() {
        findViewById<View>(R.id.left_but_view).setOnClickListener { finish() }
    }
}
