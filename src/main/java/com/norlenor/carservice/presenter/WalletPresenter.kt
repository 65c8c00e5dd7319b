/*
 * Four wallet calls share one chain: the backend Observable is unwrapped by ResponseTransformer,
 * moved onto the scheduler's threads, and subscribed with a success consumer and a
 * MyErrorConsumer. Each Disposable is added to mDisposable. Only the recharge call shows a loading
 * dialog, so both of its branches dismiss it. The paid check never reports an error message: a
 * failed request counts as an unpaid bill, so the view only learns paid or not paid.
 */
package com.norlenor.carservice.presenter

import com.norlenor.carservice.base.BasePresenter
import com.norlenor.carservice.base.Optional
import com.norlenor.carservice.ben.MoneyTypeObjiect
import com.norlenor.carservice.ben.OrderPayAliInfoBean
import com.norlenor.carservice.http.MyErrorConsumer
import com.norlenor.carservice.http.ResponseTransformer
import com.norlenor.carservice.ui.my.model.AccountDetailsBean
import com.norlenor.carservice.viewadapter.WalletViewAdapter

import io.reactivex.functions.Consumer

/**
 * Wallet balance and recharge tiles, the wallet's records, an Alipay recharge bill, and the paid check of a recharge bill.
 */
class WalletPresenter : BasePresenter<WalletViewAdapter>() {

    /**
     * The unwrapped value is passed on as is, null included.
     */
    fun getMoneyTypeList() {
        model.getMoneyTypeList()
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(Consumer<Optional<MoneyTypeObjiect>> { view.getMoneyTypeList(it.includeNull) },
                object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        view.httpError(displayMessage)
                    }
                })
            .let { mDisposable.add(it) }
    }

    /**
     * Reads the model's accountDetailsList property, a ready Observable, rather than calling a
     * method; a null list reaches the view unchanged.
     */
    fun getAccountDetailsList() {
        model.accountDetailsList
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(Consumer<Optional<List<AccountDetailsBean>>> { view.getAccountDetailsList(it.includeNull) },
                object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        view.httpError(displayMessage)
                    }
                })
            .let { mDisposable.add(it) }
    }

    fun rechargeAliAccountMoney(amount: String) {
        // Shown before subscribing, so the dialog stays up while the bill is being created.
        view.showLoading("提交中...")
        model.rechargeAliAccountMoney(amount)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(Consumer<Optional<OrderPayAliInfoBean>> {
                view.dismissLoading()
                // The Alipay order info is handed to the view unchanged, null included.
                view.rechargeAccountAliMoney(it.includeNull)
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    view.dismissLoading()
                    view.httpError(displayMessage)
                }
            })
            .let { mDisposable.add(it) }
    }

    /**
     * The bill's state: "1" paid, else not yet.
     */
    fun checkOrderState(billNo: String) {
        model.checkWalleOrderState(billNo)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(Consumer<Optional<String>> {
                // Compared as a string: null or any value other than "1", e.g. "0", counts as
                // unpaid.
                if (it.includeNull == "1") view.checkPaySucc() else view.checkPayFail()
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    // The error message is dropped; a failed check reads to the view as not paid.
                    view.checkPayFail()
                }
            })
            .let { mDisposable.add(it) }
    }
}
