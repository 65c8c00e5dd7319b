/*
 * Fetches the points balance, and the shop items for one goods type, through ResponseTransformer
 * and the shared schedulers, adding each subscription to mDisposable. Success goes straight to the
 * matching view callback.
 */
package com.norlenor.carservice.presenter

import com.norlenor.carservice.base.BasePresenter
import com.norlenor.carservice.base.Optional
import com.norlenor.carservice.ben.IntegralShopBean
import com.norlenor.carservice.http.MyErrorConsumer
import com.norlenor.carservice.http.ResponseTransformer
import com.norlenor.carservice.viewadapter.IntegralViewAdapter

import io.reactivex.functions.Consumer

/**
 * The user's points and the points shop items.
 */
class IntegralPresenter : BasePresenter<IntegralViewAdapter>() {

    /**
     * Built once and shared by both requests. It keeps no per-request state, and with no dialog or
     * refresh to undo here, it only passes the text to httpError.
     */
    private val error = object : MyErrorConsumer() {
        override fun doWhileOurExcepction(displayMessage: String?) {
            view.httpError(displayMessage)
        }
    }

    fun getIntegral() {
        model.getIntegral()
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(Consumer<Optional<Int>> { view.getIntegralSucc(it.includeNull) }, error)
            .let { mDisposable.add(it) }
    }

    /**
     * goodsTypeId is forwarded unchanged to the model, and the resulting list goes to
     * getIntegralShopListSucc.
     */
    fun getIntegralShopList(goodsTypeId: Int) {
        model.getIntegralShopList(goodsTypeId)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(Consumer<Optional<List<IntegralShopBean>>> { view.getIntegralShopListSucc(it.includeNull) }, error)
            .let { mDisposable.add(it) }
    }
}
