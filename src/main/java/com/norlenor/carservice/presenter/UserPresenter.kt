/*
 * Runs two backend calls through the same chain: ResponseTransformer unwraps the response, the
 * scheduler moves the work between threads, and success or the error message goes to the
 * UserViewAdapter. Neither call shows a loading dialog. Each subscription is added to mDisposable.
 */
package com.norlenor.carservice.presenter

import com.norlenor.carservice.base.BaseBen
import com.norlenor.carservice.base.BasePresenter
import com.norlenor.carservice.base.Optional
import com.norlenor.carservice.http.MyErrorConsumer
import com.norlenor.carservice.http.ResponseTransformer
import com.norlenor.carservice.ui.my.model.UserInfoBean
import com.norlenor.carservice.viewadapter.UserViewAdapter

import io.reactivex.functions.Consumer

/**
 * The logged-in user's info, and the city report of a newly registered user.
 */
class UserPresenter : BasePresenter<UserViewAdapter>() {

    /**
     * 获取用户信息
     */
    fun getUerInfo() {
        model
            .getUserInfo()
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(object : Consumer<Optional<UserInfoBean>> {
                override fun accept(t: Optional<UserInfoBean>?) {
                    // The view receives the unwrapped user info.
                    view.getUserInfoSuc(t?.includeNull!!)
                }
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    // Failures only reach the view as a message; the request is not retried.
                    view.httpError(displayMessage)
                }
            })
            .let { mDisposable.add(it) }
    }

    /**
     * 新注册用户上报城市
     */
    fun reportNewRegCity(city: String) {
        model
            .reportNewRegCity(city)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(object : Consumer<Optional<BaseBen>> {
                override fun accept(t: Optional<BaseBen>?) {
                    // The reply body is not read; any successful answer just tells the view the
                    // city was reported.
                    view.reportSuc()
                }
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    view.httpError(displayMessage)
                }
            })
            .let { mDisposable.add(it) }
    }
}
