/*
 * Wraps every car-park request in one helper, load, which shows an optional loading dialog,
 * unwraps the response and switches threads. It then hands the result to the matching view
 * callback. The detail request records the shown park's id, and getPartNearPart reads that id
 * later. getPartNearPart should therefore run after a detail has succeeded; before that it sends
 * null. Each subscription is added to mDisposable, the base presenter's shared container.
 */
package com.norlenor.carservice.presenter

import com.norlenor.carservice.base.BasePresenter
import com.norlenor.carservice.base.Optional
import com.norlenor.carservice.ben.PartDetailBean
import com.norlenor.carservice.ben.PartListBean
import com.norlenor.carservice.http.BaseResponse
import com.norlenor.carservice.http.MyErrorConsumer
import com.norlenor.carservice.http.ResponseTransformer
import com.norlenor.carservice.ui.ext.empty.DefLoadingView
import com.norlenor.carservice.viewadapter.PartViewAdapter
import io.reactivex.Observable
import io.reactivex.functions.Consumer

/**
 * Car parks of the map: nearby parks, a park's detail, parks near it, collecting, the collected parks.
 */
class PartPresenter : BasePresenter<PartViewAdapter>() {

    /** The park whose detail was shown last: getPartNearPart asks for the parks near it. */
    private var detailParkId: String? = null

    /**
     * Shared request path. When loading is non-null, its text is shown as a dialog before
     * subscribing. When loadView is given, it is hidden on success or switched to its retry state
     * on error. Both branches call dismissLoading even when no dialog was shown. succ receives the
     * unwrapped value, which may be null.
     */
    private fun <T> load(call: Observable<BaseResponse<T>>, loading: String?, loadView: DefLoadingView?, succ: (T?) -> Unit) {
        loading?.let { view.showLoading(it) }
        call.compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(Consumer<Optional<T>> {
                view.dismissLoading()
                loadView?.onSuccess()
                succ(it.includeNull)
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    view.dismissLoading()
                    loadView?.onError()
                    view.httpError(displayMessage)
                }
            })
            .let { mDisposable.add(it) }
    }

    /**
     * No dialog is shown here; progress and failure appear on the given DefLoadingView instead.
     */
    fun getNearByPart(map: HashMap<String, String>, loadView: DefLoadingView) {
        load(model.getNearByPart(map), null, loadView) { view.getNearByPartSucc(it) }
    }

    fun getPartDetail(map: HashMap<String, String>) {
        // Same request as getPartDetailRefresh; only the dialog text differs.
        load(model.getPartDetail(map), "加载中...", null) { detail(it) }
    }

    fun getPartDetailRefresh(map: HashMap<String, String>) {
        load(model.getPartDetail(map), "刷新中...", null) { detail(it) }
    }

    private fun detail(bean: PartDetailBean?) {
        // A null bean or park clears the remembered id rather than keeping the previous one.
        detailParkId = bean?.park?.parkId
        view.getPartDetailSucc(bean)
    }

    fun getPartNearPart(lat: Double, lng: Double) {
        // The request is keyed by the park of the last shown detail, plus the fixed "1".
        load(model.getPartNearPart(detailParkId, "1"), null, null) { view.getPartNearByPartSucc(it) }
    }

    fun collectPart(parkId: String?) {
        load(model.collectPart(parkId), "收藏中...", null) { view.collectSucc() }
    }

    fun removeCollect(parkId: String?) {
        load(model.removeCollect(parkId), "取消中...", null) { view.removeSucc() }
    }

    fun getMyCollect() {
        load(model.myCollect, null, null) { view.getMyCollectSucc(it) }
    }
}
