/*
 * Every public method goes through call. It unwraps the answer with ResponseTransformer, applies
 * the schedulers and stores the subscription in mDisposable. On success it ends the optional
 * pull-to-refresh and hands the data to a per-request lambda. Only getBannerList,
 * getVerticalBanner and getArticalList pass a SmartRefreshLayout; the others pass null, which the
 * safe calls skip. Errors end the refresh as failed and pass the display text to httpError.
 */
package com.norlenor.carservice.presenter

import com.norlenor.carservice.base.BasePresenter
import com.norlenor.carservice.base.Optional
import com.norlenor.carservice.http.BaseResponse
import com.norlenor.carservice.http.MyErrorConsumer
import com.norlenor.carservice.http.ResponseTransformer
import com.norlenor.carservice.viewadapter.HomeViewAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.Observable
import io.reactivex.functions.Consumer

/**
 * The home tab's requests: banners, notices, services, the user's cars with their orders,
 * articles, the city report, the cities to choose from and the bind code of a scanned QR.
 */
class HomePresenter : BasePresenter<HomeViewAdapter>() {

    private fun <T> call(request: Observable<BaseResponse<T>>, srl: SmartRefreshLayout?, ok: (T?) -> Unit) {
        request
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(Consumer<Optional<T>> {
                srl?.finishRefresh()
                // Data can be null even after a 200 answer with no data, so each ok lambda takes a
                // nullable value.
                ok(it.includeNull)
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    srl?.finishRefresh(false)
                    view.httpError(displayMessage)
                }
            })
            .let { mDisposable.add(it) }
    }

    /**
     * needArtical is not used here and is only handed to getCarListSucc along with the cars.
     */
    fun getHomePartOrderList(needArtical: Boolean) =
        call(model.homePartOrderList, null) { view.getCarListSucc(it, needArtical) }

    fun getBannerList(srl: SmartRefreshLayout) = call(model.bannerList, srl) { view.getBannerListSucc(it) }

    fun getVerticalBanner(srl: SmartRefreshLayout) =
        call(model.verticalBanner, srl) { view.getVerticalBannerSucc(it) }

    fun getHomeServiceList() = call(model.homeServiceList, null) { view.getServiceListSucc(it) }

    fun reportCity(city: String) = call(model.reportCity(city), null) { view.reportSucc() }

    /**
     * Only the records of the returned page reach the view, and they are null when the answer has
     * no data.
     */
    fun getArticalList(map: HashMap<String, String>, clean: Boolean, srl: SmartRefreshLayout) =
        call(model.getArticalList(map), srl) { view.getArticalListSucc(it?.records) }

    /**
     * A null city answer calls nothing on the view, so the screen keeps what it showed before.
     */
    fun getCitys(cityId: String) = call(model.getCitys(cityId), null) { it?.let { bean -> view.getCitysSucc(bean) } }

    fun getArticalDetail(id: String) = call(model.getArticalDetail(id), null) {}

    fun setBindCode(path: String, map: HashMap<Any, Any>) {
        val params = HashMap<String, String>()
        // Keys and values are flattened with toString so the request gets string parameters; for
        // example, an Int key 3 becomes "3".
        map.forEach { (k, v) -> params[k.toString()] = v.toString() }
        call(model.bindQrCode(path, params), null) { it?.let { bean -> view.getBindCodeSuccess(bean) } }
    }
}
