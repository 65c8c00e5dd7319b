/*
 * Sends a bind-car request through the shared pipeline: ResponseTransformer unwraps the answer,
 * applySchedulers sets the threads, and the subscription is added to mDisposable. A loading dialog
 * is shown before the call and dismissed on both outcomes, before bindCarSucc or httpError runs.
 */
package com.norlenor.carservice.presenter

import com.norlenor.carservice.base.BaseBen
import com.norlenor.carservice.base.BasePresenter
import com.norlenor.carservice.base.Optional
import com.norlenor.carservice.http.MyErrorConsumer
import com.norlenor.carservice.http.ResponseTransformer
import com.norlenor.carservice.ui.home.AddCarViewAdapter

import io.reactivex.functions.Consumer

/**
 * Binds a car (plate and plate colour) to the user.
 */
class CarPresenter : BasePresenter<AddCarViewAdapter>() {

    /**
     * 绑定车辆
     */
    fun bindCar(map: HashMap<String, String>) {
        view.showLoading("提交中...")
        model
            .bindCar(map)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(object : Consumer<Optional<List<BaseBen>>> {
                // The returned list is ignored, because reaching this consumer already means the
                // server answered code 200.
                override fun accept(t: Optional<List<BaseBen>>?) {
                    view.dismissLoading()
                    view.bindCarSucc()
                }
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    view.dismissLoading()
                    view.httpError(displayMessage)
                }
            })
            .let { mDisposable.add(it) }
    }
}
