/*
 * All order requests go through call. It can show a loading dialog with a given text, unwraps the
 * answer with ResponseTransformer, applies the schedulers and keeps the subscription in
 * mDisposable. The dialog is dismissed on both outcomes before the per-request lambda or httpError
 * runs. Only the coupon payment, wallet payment and the two pay-info requests show a dialog. Each
 * lambda chooses its view callback and any default for missing data.
 */
package com.norlenor.carservice.presenter

import com.norlenor.carservice.base.BasePresenter
import com.norlenor.carservice.base.Optional
import com.norlenor.carservice.http.BaseResponse
import com.norlenor.carservice.http.MyErrorConsumer
import com.norlenor.carservice.http.ResponseTransformer
import com.norlenor.carservice.viewadapter.OrderViewAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.Observable

/**
 * A parking order: its details, the wallet balance, its payments and their state.
 */
class OrderPresenter : BasePresenter<OrderViewAdapter>() {

    /**
     * A null loading means no dialog, and the same null check guards the dismiss, so show and
     * dismiss stay paired.
     */
    private fun <T> call(request: Observable<BaseResponse<T>>, loading: String?, done: (T?) -> Unit) {
        if (loading != null) view.showLoading(loading)
        request
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe({ t: Optional<T>? ->
                if (loading != null) view.dismissLoading()
                // t is nullable here, so a null Optional and a null data both reach done as null.
                done(t?.includeNull)
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    if (loading != null) view.dismissLoading()
                    view.httpError(displayMessage)
                }
            })
            .let { mDisposable.add(it) }
    }

    fun getOrderDetails(orderId: String?, parkId: String?, voucher: String?, couponCode: String?, refresh: SmartRefreshLayout) {
        call(model.getOrderDetails(orderId, parkId, voucher, couponCode), null) {
            refresh.finishRefresh()
            view.getOrderDetails(it)
        }
    }

    /**
     * A missing balance is shown as 0.
     */
    fun getWalletMoney() = call(model.walletMoney, null) { view.getMoneySucc(it ?: 0) }

    fun checkOrderState(billNo: String) = call(model.checkOrderState(billNo), null) {
        // Comparing with true sends both false and a missing value to checkPayFail.
        if (it == true) view.checkPaySucc() else view.checkPayFail()
    }

    /**
     * The two payment calls share one loading text and the two pay-info calls another.
     */
    fun getNoPayCouponList(orderId: String, parkId: String, couponCodes: String) =
        call(model.getNoPayCouponList(orderId, parkId, couponCodes), "支付中...") { view.getNoPayCouponList(it) }

    fun getWalletPay(orderId: String, parkId: String, couponCodes: String?) =
        call(model.getWalletPay(orderId, parkId, couponCodes), "支付中...") { view.getWalletPay(it) }

    fun getPayInfo(params: HashMap<String, String>) = call(model.getPayInfo(params), "加载中...") { view.getOrderPayInfoSucc(it) }

    fun getAliPayInfo(params: HashMap<String, String>) = call(model.getAliPayInfo(params), "加载中...") { view.getAliOrderPayInfoSucc(it) }

    /**
     * No dialog; the plate may be null and is passed through as is.
     */
    fun checkPlateOrder(plate: String?) = call(model.checkPlateOrder(plate), null) { view.getPlateOrderSucc(it) }

    fun getOrderCouponList(orderId: String, parkId: String?) =
        call(model.getOrderCouponList(orderId, parkId), null) { view.getCouponListSucc(it) }
}
