/*
 * Wraps a set of server requests behind one object with no fields. Each method fetches the service
 * from NetworkManager.getApiService(), forwards the caller's arguments, and returns that service
 * method's Observable of BaseResponse unchanged. It adds no threading, mapping, retry or error
 * handling. All but two methods also pass the session token from FunUtils.INSTANCE.getToken().
 * That token is read when the wrapper is called, so an Observable already obtained keeps the value
 * it was built with. Arguments go by position, often as several Strings in a row, so the order in
 * each wrapper must match the service signature exactly.
 */
package com.norlenor.carservice.base;

import com.norlenor.carservice.ben.AboutInfoBean;
import com.norlenor.carservice.ben.ApplyMonthCardBean;
import com.norlenor.carservice.ben.ApplyTemplateBean;
import com.norlenor.carservice.ben.ArticleBean;
import com.norlenor.carservice.ben.BagApplyResultInfoBean;
import com.norlenor.carservice.ben.BagModelBean;
import com.norlenor.carservice.ben.BagNotice;
import com.norlenor.carservice.ben.BagOrderPreBean;
import com.norlenor.carservice.ben.BagPlatesBean;
import com.norlenor.carservice.ben.BannerListBean;
import com.norlenor.carservice.ben.BindQrCodeBean;
import com.norlenor.carservice.ben.CarListBean;
import com.norlenor.carservice.ben.ChooseCouponBean;
import com.norlenor.carservice.ben.CityResultBean;
import com.norlenor.carservice.ben.CollectListBean;
import com.norlenor.carservice.ben.ConditionPartHistoryBean;
import com.norlenor.carservice.ben.CouponsListBean;
import com.norlenor.carservice.ben.HomePartOrderBean;
import com.norlenor.carservice.ben.IntegralShopBean;
import com.norlenor.carservice.ben.IntegralShopTitleBean;
import com.norlenor.carservice.ben.MessageListBean;
import com.norlenor.carservice.ben.MoneyTypeObjiect;
import com.norlenor.carservice.ben.MonthCardListBean;
import com.norlenor.carservice.ben.OrderPayAliInfoBean;
import com.norlenor.carservice.ben.OrderPayInfoBean;
import com.norlenor.carservice.ben.ParkBagNewBean;
import com.norlenor.carservice.ben.ParkBagRulesBean;
import com.norlenor.carservice.ben.ParkGroupBean;
import com.norlenor.carservice.ben.ParkMonthBean;
import com.norlenor.carservice.ben.PartDetailBean;
import com.norlenor.carservice.ben.PartListBean;
import com.norlenor.carservice.ben.QrcodeContentBean;
import com.norlenor.carservice.ben.RewordListBean;
import com.norlenor.carservice.ben.SearchHisotortBean;
import com.norlenor.carservice.ben.ServiceCarListBean;
import com.norlenor.carservice.ben.ServiceListBean;
import com.norlenor.carservice.ben.ShopListBean;
import com.norlenor.carservice.ben.VerticalBannerListBean;
import com.norlenor.carservice.http.BaseResponse;
import com.norlenor.carservice.http.NetworkManager;
import com.norlenor.carservice.ui.my.model.AccountDetailsBean;
import com.norlenor.carservice.ui.my.model.GiftShareBean;
import com.norlenor.carservice.ui.my.model.IntegralDetailsBean;
import com.norlenor.carservice.ui.my.model.UserInfoBean;
import com.norlenor.carservice.util.FunUtils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class holds no fields, so no state carries over between calls and any instance behaves like
 * any other. Scheduling, subscription and reading the BaseResponse are left to whoever subscribes
 * to the returned Observable.
 */
public class BaseModel {

    /**
     * The caller's map is passed on without any check of its keys or values. Which entries are
     * required is decided by the service, and the same holds for every map-taking method below.
     */
    public Observable<BaseResponse< List<MessageListBean> >> getMessageList(Map<String,String> params) {
        return NetworkManager.getApiService().getMessageList(params, FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<List<CarListBean>>> getCarList() {
        return NetworkManager.getApiService().getCarList(FunUtils.INSTANCE.getToken());
    }

    /**
     * The result is a list of BaseBen, not a single BaseBen as in reportCity or getCouponCard, so
     * callers read bindCar's data as a list.
     */
    public Observable<BaseResponse<List<BaseBen>>> bindCar(Map<String,String> params) {
        return NetworkManager.getApiService().bindCar(params, FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<List<BannerListBean>>> getBannerList() {
        // The first argument is always the fixed literal "1", and no overload lets a caller send
        // another value.
        return NetworkManager.getApiService().getBannerList("1",FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<BaseBen> >reportCity(String cityId) {
        return NetworkManager.getApiService().reportCity(cityId,FunUtils.INSTANCE.getToken());
    }

    /**
     * Here the token comes first and cityId second, the reverse of most methods. The wrapper's
     * argument order must follow this service signature, not the usual trailing-token pattern.
     */
    public Observable<BaseResponse<CityResultBean>> getCitys(String cityId) {
        return NetworkManager.getApiService().getCitys(FunUtils.INSTANCE.getToken(),cityId);
    }

    /**
     * This method takes a HashMap rather than a Map, so a caller holding only a Map must copy it
     * first. getMessageList and getMonthCardList accept any Map.
     */
    public Observable<BaseResponse<ArticleBean>> getArticalList(HashMap<String,String> params) {
        return NetworkManager.getApiService().getArticalList(params,FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<BaseBen>> getArticalDetail(String articalId) {
        return NetworkManager.getApiService().getArticalDetail(articalId,FunUtils.INSTANCE.getToken());
    }

    /**
     * This sends the fixed literal "2". getHomeServiceList returns the same list type but sends
     * "0" and "1" to a different service method, so the two differ only in endpoint and literals.
     */
    public Observable<BaseResponse<List<ServiceListBean>>> getServiceList() {
        return NetworkManager.getApiService().getServiceList("2",FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<List<ServiceListBean>>> getHomeServiceList() {
        return NetworkManager.getApiService().getHomeServiceList("0","1",FunUtils.INSTANCE.getToken());
    }

    /**
     * Both arguments are fixed literals, "1" and "10", so every call makes the same request with
     * only the token varying.
     */
    public Observable<BaseResponse<List<SearchHisotortBean>>> getSearchHistory() {
        return NetworkManager.getApiService().getSearchHistory("1","10",FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<List<PartListBean>>> searchPart(String keywords) {
        return NetworkManager.getApiService().searchPart(keywords,FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<List<ServiceCarListBean>>> getServiceCarList() {
        return NetworkManager.getApiService().getServiceCarList(FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<List<RewordListBean>>> getAllRewordTitle(HashMap<String,String> params) {
        return NetworkManager.getApiService().getAllRewordTitle(params,FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<List<PartListBean>>> getNearByPart(HashMap<String,String> params) {
        return NetworkManager.getApiService().getNearByPart(params,FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<List<ShopListBean>>> getShopList() {
        return NetworkManager.getApiService().getShopList(FunUtils.INSTANCE.getToken());
    }

    /**
     * shopId is a boxed Integer. A null is forwarded as it is, with no check here.
     */
    public Observable<BaseResponse<ShopListBean>> getShopDetails(Integer shopId) {
        return NetworkManager.getApiService().getShopDetails(shopId,FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<List<String>>> getRewordTypeList() {
        return NetworkManager.getApiService().getRewordTypeList(FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<List<CouponsListBean>>> getRabCouponsList() {
        return NetworkManager.getApiService().getRabCouponsList(FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<List<HomePartOrderBean>>> getHomePartOrderList() {
        return NetworkManager.getApiService().getHomePartOrderList(FunUtils.INSTANCE.getToken());
    }

    /**
     * getAliPayInfo and getPayInfo take the same kind of map. They differ only in service method
     * and result type, OrderPayAliInfoBean versus OrderPayInfoBean, so the caller picks the
     * variant whose result it can handle.
     */
    public Observable<BaseResponse<OrderPayAliInfoBean>> getAliPayInfo(HashMap<String,String> params) {
        return NetworkManager.getApiService().getAliPayInfo(params,FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<OrderPayInfoBean>> getPayInfo(HashMap<String,String> params) {
        return NetworkManager.getApiService().getPayInfo(params,FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<PartDetailBean>> getPartDetail(HashMap<String,String> params) {
        return NetworkManager.getApiService().getPartDetail(params,FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<String>> collectPart(String partId) {
        return NetworkManager.getApiService().collectPart(partId,FunUtils.INSTANCE.getToken());
    }

    /**
     * partId and currentPage are both Strings and are forwarded in that order. A swapped call
     * still compiles.
     */
    public Observable<BaseResponse<List<PartListBean>>> getPartNearPart(String partId,String currentPage) {
        return NetworkManager.getApiService().getPartNearPart(partId,currentPage,FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<List<HomePartOrderBean>>> checkPlateOrder(String plateNo) {
        return NetworkManager.getApiService().checkPlateOrder(plateNo,FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<List<HomePartOrderBean>>> getNoPayOrderList() {
        return NetworkManager.getApiService().getNoPayOrderList(FunUtils.INSTANCE.getToken());
    }

    /**
     * paramsMap goes to the service as it stands, and the String in the response is returned
     * without being read here.
     */
    public Observable<BaseResponse<String>> reportOrderPayback(HashMap<String,String> paramsMap) {
        return NetworkManager.getApiService().reportOrderPayback(paramsMap,FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<List<CollectListBean>>> getMyCollect() {
        return NetworkManager.getApiService().getMyCollect(FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<String>> removeCollect(String partId) {
        return NetworkManager.getApiService().removeCollect(partId,FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<List<ConditionPartHistoryBean>>> getInputHistroyList() {
        return NetworkManager.getApiService().getInputHistroyList(FunUtils.INSTANCE.getToken());
    }

    /**
     * The balance arrives as a boxed Integer inside BaseResponse. No unit conversion or null
     * handling happens in this class.
     */
    public Observable<BaseResponse<Integer>> getWalletMoney() {
        return NetworkManager.getApiService().getWalletMoney(FunUtils.INSTANCE.getToken());
    }

    /**
     * This uses the same fixed-literal form as getSearchHistory, here with "1" and "1000", so
     * callers cannot change either value.
     */
    public Observable<BaseResponse<List<AccountDetailsBean>>> getAccountDetailsList() {
        return NetworkManager.getApiService().getAccountDetailsList("1","1000",FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<MoneyTypeObjiect>> getMoneyTypeList() {
        return NetworkManager.getApiService().getMoneyTypeList(FunUtils.INSTANCE.getToken());
    }

    /**
     * The amount is a String forwarded without parsing or validation. rechargeAliAccountMoney
     * takes the same input but yields OrderPayAliInfoBean instead of OrderPayInfoBean.
     */
    public Observable<BaseResponse<OrderPayInfoBean>> rechargeAccountMoney(String actualPayment) {
        return NetworkManager.getApiService().rechargeAccountMoney(actualPayment,FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<OrderPayAliInfoBean>> rechargeAliAccountMoney(String actualPayment) {
        return NetworkManager.getApiService().rechargeAliAccountMoney(actualPayment,FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<List<MonthCardListBean>> >getMonthCardList(Map<String,String> params) {
        return NetworkManager.getApiService().getMonthCardList(params,FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<List<VerticalBannerListBean>>> getVerticalBanner() {
        return NetworkManager.getApiService().getVerticalBanner(FunUtils.INSTANCE.getToken());
    }

    /**
     * checkOrderState yields a Boolean, while checkWalleOrderState takes the same kind of billNo
     * but yields a String. Callers must handle each result type separately.
     */
    public Observable<BaseResponse<Boolean>> checkOrderState(String billNo) {
        return NetworkManager.getApiService().checkOrderState(billNo,FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<String>> checkWalleOrderState(String billNo) {
        return NetworkManager.getApiService().checkWalleOrderState(billNo,FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<HomePartOrderBean>> getOrderDetails(String orderId,String parkId,String voucher,String couponCode) {
        // All four identifiers are forwarded in this order, followed by the token. Swapping
        // orderId and couponCode compiles because both are String.
        return NetworkManager.getApiService().getOrderDetails(orderId,parkId,voucher,couponCode,FunUtils.INSTANCE.getToken());
    }

    /**
     * orderId and parkId are both Strings, forwarded in that order. They are the first two
     * arguments of getNoPayCouponList and getWalletPay too.
     */
    public Observable<BaseResponse<List<ChooseCouponBean>>> getOrderCouponList(String orderId,String parkId) {
        return NetworkManager.getApiService().getOrderCouponList(orderId,parkId,FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<OrderPayInfoBean>> getNoPayCouponList(String orderId,String parkId,String couponCodes) {
        // The order is orderId, parkId, couponCodes, the same as getWalletPay. All are Strings, so a
        // misordered call still compiles.
        return NetworkManager.getApiService().getNoPayCouponList(orderId,parkId,couponCodes,FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<OrderPayInfoBean>> getWalletPay(String orderId,String parkId,String couponCodes) {
        return NetworkManager.getApiService().getWalletPay(orderId,parkId,couponCodes,FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<List<IntegralDetailsBean>>> getIntegralDetailsList() {
        return NetworkManager.getApiService().getIntegralDetailsList(FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<List<IntegralShopTitleBean>>> getIntegralShopTitle() {
        return NetworkManager.getApiService().getIntegralShopTitle(FunUtils.INSTANCE.getToken());
    }

    /**
     * goodsTypeId is a primitive int, so it can never be null here, unlike the boxed shopId of
     * getShopDetails.
     */
    public Observable<BaseResponse<List<IntegralShopBean>>> getIntegralShopList(int goodsTypeId) {
        return NetworkManager.getApiService().getIntegralShopList(goodsTypeId,FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<Integer>> getIntegral() {
        return NetworkManager.getApiService().getIntegral(FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<MessageListBean>> getMessageDetail(String messageId) {
        return NetworkManager.getApiService().getMessageDetail(messageId,FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<BaseBen>> getCouponCard(String couponId) {
        return NetworkManager.getApiService().getCouponCard(couponId,FunUtils.INSTANCE.getToken());
    }

    /**
     * Three String ids are forwarded in declared order, recordId then payRecordId then orderNo. A
     * swap still compiles and is not caught by the compiler.
     */
    public Observable<BaseResponse<String>>getRabCoupons(String recordId,String payRecordId,String orderNo) {
        return NetworkManager.getApiService().getRabCoupons(recordId,payRecordId,orderNo,FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<AboutInfoBean>> getAboutInfo() {
        return NetworkManager.getApiService().getAboutInfo(FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<UserInfoBean>> getUserInfo() {
        return NetworkManager.getApiService().getUserInfo(FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<BaseBen>> reportNewRegCity(String cityId) {
        return NetworkManager.getApiService().reportNewRegCity(cityId,FunUtils.INSTANCE.getToken());
    }

    /**
     * The service method behind this wrapper is getUSacCode, so searches on the service side must
     * use that name.
     */
    public Observable<BaseResponse<GiftShareBean>> giftShareCode() {
        return NetworkManager.getApiService().getUSacCode(FunUtils.INSTANCE.getToken());
    }

    /**
     * The token goes first and the keyword second, the reverse of most methods. The parameter name
     * keywork is used as it stands.
     */
    public Observable<BaseResponse<BaseBen>> setSearchKeywords(String keywork) {
        return NetworkManager.getApiService().setRecords(FunUtils.INSTANCE.getToken(),keywork);
    }

    /**
     * The token sits between parkNo and params. bindQrCode has the same shape, so both must keep
     * this three-argument order.
     */
    public Observable<BaseResponse<QrcodeContentBean>> setQrContent(String parkNo, HashMap<String,String> params) {
        return NetworkManager.getApiService().setQrContent(parkNo,FunUtils.INSTANCE.getToken(),params);
    }

    public Observable<BaseResponse<BindQrCodeBean>> bindQrCode(String parkNo,HashMap<String,String> params) {
        return NetworkManager.getApiService().bindQrCode(parkNo,FunUtils.INSTANCE.getToken(),params);
    }

    /**
     * This takes a HashMap and returns a list of ParkMonthBean. The map is passed without
     * inspection.
     */
    public Observable<BaseResponse<List<ParkMonthBean>> > listBagParkInfos(HashMap<String,String> params) {
        return NetworkManager.getApiService().listBagParkInfos(params,FunUtils.INSTANCE.getToken());
    }

    /**
     * certBagRules looks rules up by certCode, while parkBagRules looks them up by parkCode. Both
     * return a list of ParkBagRulesBean.
     */
    public Observable<BaseResponse<List<ParkBagRulesBean>>> certBagRules(String certCode) {
        return NetworkManager.getApiService().certBagRules(certCode,FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<List<ParkBagRulesBean>>> parkBagRules(String parkCode) {
        return NetworkManager.getApiService().parkBagRules(parkCode,FunUtils.INSTANCE.getToken());
    }

    /**
     * The service method here is parkGroup, the reverse word order of this wrapper's name.
     */
    public Observable<BaseResponse<ParkGroupBean>> groupPark(String groupId) {
        return NetworkManager.getApiService().parkGroup(groupId,FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<BagModelBean>> getBagModel() {
        return NetworkManager.getApiService().getBagModel(FunUtils.INSTANCE.getToken());
    }

    /**
     * The order changes between wrapper and service. This method takes (parkCode, startTime, newEnergy,
     * ruleId) and forwards (parkCode, newEnergy, startTime, ruleId). Reordering either list
     * without the other sends startTime where newEnergy is expected.
     */
    public Observable<BaseResponse<List<ParkBagNewBean>>> getNewPkg(String parkCode,String startTime ,int newEnergy,String ruleId) {
        return NetworkManager.getApiService().newPkg(parkCode,newEnergy,startTime,ruleId,FunUtils.INSTANCE.getToken());
    }

    /**
     * Arguments keep the wrapper's order: scope, groupId, parkCode, startTime, ruleId.
     * getBagPlates instead puts ruleId before groupId, so the two cannot share an argument list by
     * position.
     */
    public Observable<BaseResponse<List<ParkBagNewBean>>> getMultiNewPkg(int scope, String groupId,String parkCode,String startTime,String ruleId) {
        return NetworkManager.getApiService().multiNewPkg(scope,groupId,parkCode,startTime,ruleId,FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<List<BagPlatesBean>>> getBagPlates(int scope,String ruleId,String groupId,String parkCode) {
        // scope is forwarded first, ahead of ruleId and groupId, with parkCode last before the token.
        return NetworkManager.getApiService().bagPlates(scope,ruleId,groupId,parkCode,FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<List<ApplyTemplateBean>>> applyTemplate(String parkCode) {
        return NetworkManager.getApiService().applyTemplate(parkCode,FunUtils.INSTANCE.getToken());
    }

    /**
     * The map holds Object values, so non-String entries can be sent. It goes to the service
     * method bagCertApply, not one named after this wrapper.
     */
    public Observable<BaseResponse<ApplyMonthCardBean>> submitApplyTemplate(Map<String,Object> params) {
        return NetworkManager.getApiService().bagCertApply(params,FunUtils.INSTANCE.getToken());
    }

    /**
     * ruleId is forwarded to the service method bagNotice, and a single BagNotice is expected back
     * rather than a list.
     */
    public Observable<BaseResponse<BagNotice>> getBagNotice(String ruleId) {
        return NetworkManager.getApiService().bagNotice(ruleId,FunUtils.INSTANCE.getToken());
    }

    /**
     * getBagRenewal and getBagMuliCert take the same three Strings and return the same list type.
     * They differ only in service method, bagRule versus bagMultiCert.
     */
    public Observable<BaseResponse<List<ParkBagNewBean>>> getBagRenewal(String certCode,String startTime,String ruleId) {
        return NetworkManager.getApiService().bagRule(certCode,startTime,ruleId,FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<List<ParkBagNewBean>>> getBagMuliCert(String certCode,String startTime,String ruleId) {
        return NetworkManager.getApiService().bagMultiCert(certCode,startTime,ruleId,FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<BagApplyResultInfoBean>> getApplyResult(String flowCode) {
        // The service method is applyInfoResult. flowCode is forwarded unchanged.
        return NetworkManager.getApiService().applyInfoResult(flowCode,FunUtils.INSTANCE.getToken());
    }

    /**
     * This has the same shape as submitApplyTemplate: an Object-valued map and an
     * ApplyMonthCardBean result. It goes to the service method updateApply instead.
     */
    public Observable<BaseResponse<ApplyMonthCardBean>> updateApplyInfo(Map<String,Object> params) {
        return NetworkManager.getApiService().updateApply(params,FunUtils.INSTANCE.getToken());
    }

    /**
     * No token is passed here. This and renewBagPreOrderBean are the only two methods that skip
     * FunUtils.INSTANCE.getToken(), so the request carries only params.
     */
    public Observable<BaseResponse<BagOrderPreBean>> newBagOrderPrebean(Map<String,Object> params) {
        return NetworkManager.getApiService().newBagOrder(params);
    }

    /**
     * Like newBagOrderPrebean, this sends params with no token and yields a BagOrderPreBean,
     * through the service method renewBagPreOrder.
     */
    public Observable<BaseResponse<BagOrderPreBean>> renewBagPreOrderBean(Map<String,Object> params) {
        return NetworkManager.getApiService().renewBagPreOrder(params);
    }

}
