/*
 * Every method is declared for Retrofit, which builds the request from the annotations and returns
 * a cold Observable: nothing is sent until it is subscribed, and each subscription sends the
 * request again. The typed payload sits inside BaseResponse. BaseBen payloads carry no fields, and
 * Integer or Boolean payloads are single values. Most methods end with the token header; getCitys,
 * setRecords, setQrContent and bindQrCode place it elsewhere, and newBagOrder and renewBagPreOrder
 * send none.
 */
package com.norlenor.carservice.http;

import com.norlenor.carservice.base.BaseBen;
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
import com.norlenor.carservice.ui.my.model.AccountDetailsBean;
import com.norlenor.carservice.ui.my.model.GiftShareBean;
import com.norlenor.carservice.ui.my.model.IntegralDetailsBean;
import com.norlenor.carservice.ui.my.model.UserInfoBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The server calls made through BaseModel. The path is the method name; reads are GET, writes are
 * form POSTs; the login token goes in the X-Token header.
 */
public interface ApiService {

    /**
     * Header name for every token parameter; Retrofit leaves out a header whose value is null, so
     * a call made with no token goes without it.
     */
    String TOKEN = "X-Token";

    /**
     * Each map entry becomes a query parameter; Retrofit throws IllegalArgumentException for a
     * null key or value, so callers must leave unset entries out rather than map them to null.
     */
    @GET("getMessageList")
    Observable<BaseResponse<List<MessageListBean>>> getMessageList(@QueryMap Map<String, String> params, @Header(TOKEN) String token);

    @GET("getCarList")
    Observable<BaseResponse<List<CarListBean>>> getCarList(@Header(TOKEN) String token);

    @FormUrlEncoded
    @POST("bindCar")
    Observable<BaseResponse<List<BaseBen>>> bindCar(@FieldMap Map<String, String> params, @Header(TOKEN) String token);

    @GET("getBannerList")
    Observable<BaseResponse<List<BannerListBean>>> getBannerList(@Query("type") String type, @Header(TOKEN) String token);

    @FormUrlEncoded
    @POST("reportCity")
    Observable<BaseResponse<BaseBen>> reportCity(@Field("cityId") String cityId, @Header(TOKEN) String token);

    /**
     * Token comes before cityId here, unlike most methods; both are Strings, so swapped arguments
     * still compile and send the token as the city.
     */
    @GET("getCitys")
    Observable<BaseResponse<CityResultBean>> getCitys(@Header(TOKEN) String token, @Query("cityId") String cityId);

    /**
     * Paging and filter keys travel in the map as query parameters; the answer is an ArticleBean,
     * not a bare list.
     */
    @GET("getArticalList")
    Observable<BaseResponse<ArticleBean>> getArticalList(@QueryMap HashMap<String, String> params, @Header(TOKEN) String token);

    /**
     * The article id is sent as the id query value; the answer body is typed as BaseBen.
     */
    @GET("getArticalDetail")
    Observable<BaseResponse<BaseBen>> getArticalDetail(@Query("id") String articalId, @Header(TOKEN) String token);

    @GET("getServiceList")
    Observable<BaseResponse<List<ServiceListBean>>> getServiceList(@Query("type") String type, @Header(TOKEN) String token);

    /**
     * Same row type as getServiceList, with isHome as a second string query value.
     */
    @GET("getHomeServiceList")
    Observable<BaseResponse<List<ServiceListBean>>> getHomeServiceList(@Query("type") String type, @Query("isHome") String isHome, @Header(TOKEN) String token);

    /**
     * Page number and size go as strings; for example, "1" and "20" give ?pageNum=1&pageSize=20.
     */
    @GET("getSearchHistory")
    Observable<BaseResponse<List<SearchHisotortBean>>> getSearchHistory(@Query("pageNum") String pageNum, @Query("pageSize") String pageSize, @Header(TOKEN) String token);

    /**
     * Retrofit URL-encodes keywords, so spaces and Chinese characters can be passed as typed.
     */
    @GET("searchPart")
    Observable<BaseResponse<List<PartListBean>>> searchPart(@Query("keywords") String keywords, @Header(TOKEN) String token);

    @GET("getServiceCarList")
    Observable<BaseResponse<List<ServiceCarListBean>>> getServiceCarList(@Header(TOKEN) String token);

    @GET("getAllRewordTitle")
    Observable<BaseResponse<List<RewordListBean>>> getAllRewordTitle(@QueryMap HashMap<String, String> params, @Header(TOKEN) String token);

    /**
     * The caller's map supplies all query keys; the rows share PartListBean with searchPart and
     * getPartNearPart.
     */
    @GET("getNearByPart")
    Observable<BaseResponse<List<PartListBean>>> getNearByPart(@QueryMap HashMap<String, String> params, @Header(TOKEN) String token);

    @GET("getShopList")
    Observable<BaseResponse<List<ShopListBean>>> getShopList(@Header(TOKEN) String token);

    /**
     * shopId is a boxed Integer, so a null id is left out of the query.
     */
    @GET("getShopDetails")
    Observable<BaseResponse<ShopListBean>> getShopDetails(@Query("shopId") Integer shopId, @Header(TOKEN) String token);

    /**
     * Reward types come back as bare strings.
     */
    @GET("getRewordTypeList")
    Observable<BaseResponse<List<String>>> getRewordTypeList(@Header(TOKEN) String token);

    @GET("getRabCouponsList")
    Observable<BaseResponse<List<CouponsListBean>>> getRabCouponsList(@Header(TOKEN) String token);

    @GET("getHomePartOrderList")
    Observable<BaseResponse<List<HomePartOrderBean>>> getHomePartOrderList(@Header(TOKEN) String token);

    /**
     * Takes the same kind of form map as getPayInfo but answers with OrderPayAliInfoBean, whose
     * prepay is a string rather than request fields.
     */
    @FormUrlEncoded
    @POST("getAliPayInfo")
    Observable<BaseResponse<OrderPayAliInfoBean>> getAliPayInfo(@FieldMap HashMap<String, String> params, @Header(TOKEN) String token);

    @FormUrlEncoded
    @POST("getPayInfo")
    Observable<BaseResponse<OrderPayInfoBean>> getPayInfo(@FieldMap HashMap<String, String> params, @Header(TOKEN) String token);

    /**
     * Query map in; the answer is a single PartDetailBean rather than a list.
     */
    @GET("getPartDetail")
    Observable<BaseResponse<PartDetailBean>> getPartDetail(@QueryMap HashMap<String, String> params, @Header(TOKEN) String token);

    /**
     * This call and removeCollect both send only parkId and answer with a String.
     */
    @FormUrlEncoded
    @POST("collectPart")
    Observable<BaseResponse<String>> collectPart(@Field("parkId") String parkId, @Header(TOKEN) String token);

    /**
     * currentPage is a string query value alongside parkId; the rows are PartListBean.
     */
    @GET("getPartNearPart")
    Observable<BaseResponse<List<PartListBean>>> getPartNearPart(@Query("parkId") String parkId, @Query("currentPage") String currentPage, @Header(TOKEN) String token);

    /**
     * plateNo is sent as given, and the answer is a list, so several orders may come back for one
     * plate.
     */
    @GET("checkPlateOrder")
    Observable<BaseResponse<List<HomePartOrderBean>>> checkPlateOrder(@Query("plateNo") String plateNo, @Header(TOKEN) String token);

    @GET("getNoPayOrderList")
    Observable<BaseResponse<List<HomePartOrderBean>>> getNoPayOrderList(@Header(TOKEN) String token);

    /**
     * The payment outcome is reported through the form map; the answer is a String.
     */
    @FormUrlEncoded
    @POST("reportOrderPayback")
    Observable<BaseResponse<String>> reportOrderPayback(@FieldMap HashMap<String, String> params, @Header(TOKEN) String token);

    @GET("getMyCollect")
    Observable<BaseResponse<List<CollectListBean>>> getMyCollect(@Header(TOKEN) String token);

    @FormUrlEncoded
    @POST("removeCollect")
    Observable<BaseResponse<String>> removeCollect(@Field("parkId") String parkId, @Header(TOKEN) String token);

    @GET("getInputHistroyList")
    Observable<BaseResponse<List<ConditionPartHistoryBean>>> getInputHistroyList(@Header(TOKEN) String token);

    /**
     * The balance arrives as an Integer payload; getIntegral answers the same way for points.
     */
    @GET("getWalletMoney")
    Observable<BaseResponse<Integer>> getWalletMoney(@Header(TOKEN) String token);

    /**
     * Paging works as in getSearchHistory, with pageNum and pageSize as string query values.
     */
    @GET("getAccountDetailsList")
    Observable<BaseResponse<List<AccountDetailsBean>>> getAccountDetailsList(@Query("pageNum") String pageNum, @Query("pageSize") String pageSize, @Header(TOKEN) String token);

    @GET("getMoneyTypeList")
    Observable<BaseResponse<MoneyTypeObjiect>> getMoneyTypeList(@Header(TOKEN) String token);

    /**
     * amount goes as a string form field; this call answers with WeChat request fields,
     * rechargeAliAccountMoney below with an order string.
     */
    @FormUrlEncoded
    @POST("rechargeAccountMoney")
    Observable<BaseResponse<OrderPayInfoBean>> rechargeAccountMoney(@Field("amount") String amount, @Header(TOKEN) String token);

    @FormUrlEncoded
    @POST("rechargeAliAccountMoney")
    Observable<BaseResponse<OrderPayAliInfoBean>> rechargeAliAccountMoney(@Field("amount") String amount, @Header(TOKEN) String token);

    @GET("getMonthCardList")
    Observable<BaseResponse<List<MonthCardListBean>>> getMonthCardList(@QueryMap Map<String, String> params, @Header(TOKEN) String token);

    @GET("getVerticalBanner")
    Observable<BaseResponse<List<VerticalBannerListBean>>> getVerticalBanner(@Header(TOKEN) String token);

    /**
     * Bill states are read differently: this answer is a Boolean, while checkWalleOrderState's is
     * a String.
     */
    @GET("checkOrderState")
    Observable<BaseResponse<Boolean>> checkOrderState(@Query("billNo") String billNo, @Header(TOKEN) String token);

    @GET("checkWalleOrderState")
    Observable<BaseResponse<String>> checkWalleOrderState(@Query("billNo") String billNo, @Header(TOKEN) String token);

    /**
     * All four ids are query values; passing null for voucher or couponCode drops it from the URL,
     * so the order is fetched without it.
     */
    @GET("getOrderDetails")
    Observable<BaseResponse<HomePartOrderBean>> getOrderDetails(@Query("orderId") String orderId, @Query("parkId") String parkId, @Query("voucher") String voucher, @Query("couponCode") String couponCode, @Header(TOKEN) String token);

    /**
     * The rows are ChooseCouponBean, the type the coupon chooser returns.
     */
    @GET("getOrderCouponList")
    Observable<BaseResponse<List<ChooseCouponBean>>> getOrderCouponList(@Query("orderId") String orderId, @Query("parkId") String parkId, @Header(TOKEN) String token);

    /**
     * couponCodes is one form field; getWalletPay sends the same three fields and answers with the
     * same type.
     */
    @FormUrlEncoded
    @POST("getNoPayCouponList")
    Observable<BaseResponse<OrderPayInfoBean>> getNoPayCouponList(@Field("orderId") String orderId, @Field("parkId") String parkId, @Field("couponCodes") String couponCodes, @Header(TOKEN) String token);

    @FormUrlEncoded
    @POST("getWalletPay")
    Observable<BaseResponse<OrderPayInfoBean>> getWalletPay(@Field("orderId") String orderId, @Field("parkId") String parkId, @Field("couponCodes") String couponCodes, @Header(TOKEN) String token);

    @GET("getIntegralDetailsList")
    Observable<BaseResponse<List<IntegralDetailsBean>>> getIntegralDetailsList(@Header(TOKEN) String token);

    @GET("getIntegralShopTitle")
    Observable<BaseResponse<List<IntegralShopTitleBean>>> getIntegralShopTitle(@Header(TOKEN) String token);

    /**
     * goodsTypeId is a primitive int, so it is always sent, 0 included.
     */
    @GET("getIntegralShopList")
    Observable<BaseResponse<List<IntegralShopBean>>> getIntegralShopList(@Query("goodsTypeId") int goodsTypeId, @Header(TOKEN) String token);

    @GET("getIntegral")
    Observable<BaseResponse<Integer>> getIntegral(@Header(TOKEN) String token);

    @GET("getMessageDetail")
    Observable<BaseResponse<MessageListBean>> getMessageDetail(@Query("id") String messageId, @Header(TOKEN) String token);

    @FormUrlEncoded
    @POST("getCouponCard")
    Observable<BaseResponse<BaseBen>> getCouponCard(@Field("couponId") String couponId, @Header(TOKEN) String token);

    /**
     * Three string form fields identify the record and the payment; any of them that is null is
     * left out of the body.
     */
    @FormUrlEncoded
    @POST("getRabCoupons")
    Observable<BaseResponse<String>> getRabCoupons(@Field("recordId") String recordId, @Field("payRecordId") String payRecordId, @Field("orderNo") String orderNo, @Header(TOKEN) String token);

    @GET("getAboutInfo")
    Observable<BaseResponse<AboutInfoBean>> getAboutInfo(@Header(TOKEN) String token);

    @GET("getUserInfo")
    Observable<BaseResponse<UserInfoBean>> getUserInfo(@Header(TOKEN) String token);

    @FormUrlEncoded
    @POST("reportNewRegCity")
    Observable<BaseResponse<BaseBen>> reportNewRegCity(@Field("cityId") String cityId, @Header(TOKEN) String token);

    @GET("getUSacCode")
    Observable<BaseResponse<GiftShareBean>> getUSacCode(@Header(TOKEN) String token);

    /**
     * Token comes first, then keywords, the reverse of most methods.
     */
    @FormUrlEncoded
    @POST("setRecords")
    Observable<BaseResponse<BaseBen>> setRecords(@Header(TOKEN) String token, @Field("keywords") String keywords);

    /**
     * The token sits between parkNo and the extra form map, and the map's entries go into the same
     * form body as parkNo; bindQrCode takes the same three arguments.
     */
    @FormUrlEncoded
    @POST("setQrContent")
    Observable<BaseResponse<QrcodeContentBean>> setQrContent(@Field("parkNo") String parkNo, @Header(TOKEN) String token, @FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("bindQrCode")
    Observable<BaseResponse<BindQrCodeBean>> bindQrCode(@Field("parkNo") String parkNo, @Header(TOKEN) String token, @FieldMap HashMap<String, String> params);

    @GET("listBagParkInfos")
    Observable<BaseResponse<List<ParkMonthBean>>> listBagParkInfos(@QueryMap HashMap<String, String> params, @Header(TOKEN) String token);

    /**
     * Rules are fetched by certificate code here, or by park code with parkBagRules; both answer
     * with ParkBagRulesBean lists.
     */
    @GET("certBagRules")
    Observable<BaseResponse<List<ParkBagRulesBean>>> certBagRules(@Query("certCode") String certCode, @Header(TOKEN) String token);

    @GET("parkBagRules")
    Observable<BaseResponse<List<ParkBagRulesBean>>> parkBagRules(@Query("parkCode") String parkCode, @Header(TOKEN) String token);

    @GET("parkGroup")
    Observable<BaseResponse<ParkGroupBean>> parkGroup(@Query("groupId") String groupId, @Header(TOKEN) String token);

    @GET("getBagModel")
    Observable<BaseResponse<BagModelBean>> getBagModel(@Header(TOKEN) String token);

    /**
     * newEnergy is a primitive int and always sent; a null startTime or ruleId is left out.
     */
    @GET("newPkg")
    Observable<BaseResponse<List<ParkBagNewBean>>> newPkg(@Query("parkCode") String parkCode, @Query("newEnergy") int newEnergy, @Query("startTime") String startTime, @Query("ruleId") String ruleId, @Header(TOKEN) String token);

    /**
     * scope is a primitive int and always sent; bagPlates takes the same scope, ruleId, groupId
     * and parkCode.
     */
    @GET("multiNewPkg")
    Observable<BaseResponse<List<ParkBagNewBean>>> multiNewPkg(@Query("scope") int scope, @Query("groupId") String groupId, @Query("parkCode") String parkCode, @Query("startTime") String startTime, @Query("ruleId") String ruleId, @Header(TOKEN) String token);

    @GET("bagPlates")
    Observable<BaseResponse<List<BagPlatesBean>>> bagPlates(@Query("scope") int scope, @Query("ruleId") String ruleId, @Query("groupId") String groupId, @Query("parkCode") String parkCode, @Header(TOKEN) String token);

    @GET("applyTemplate")
    Observable<BaseResponse<List<ApplyTemplateBean>>> applyTemplate(@Query("parkCode") String parkCode, @Header(TOKEN) String token);

    /**
     * The map's values are Objects; Retrofit turns each into a string through its converter,
     * toString by default, and throws for a null value. updateApply takes the same shape.
     */
    @FormUrlEncoded
    @POST("bagCertApply")
    Observable<BaseResponse<ApplyMonthCardBean>> bagCertApply(@FieldMap Map<String, Object> params, @Header(TOKEN) String token);

    @GET("bagNotice")
    Observable<BaseResponse<BagNotice>> bagNotice(@Query("ruleId") String ruleId, @Header(TOKEN) String token);

    /**
     * Takes the same three query values as bagMultiCert; both answer with ParkBagNewBean lists, as
     * newPkg does.
     */
    @GET("bagRule")
    Observable<BaseResponse<List<ParkBagNewBean>>> bagRule(@Query("certCode") String certCode, @Query("startTime") String startTime, @Query("ruleId") String ruleId, @Header(TOKEN) String token);

    @GET("bagMultiCert")
    Observable<BaseResponse<List<ParkBagNewBean>>> bagMultiCert(@Query("certCode") String certCode, @Query("startTime") String startTime, @Query("ruleId") String ruleId, @Header(TOKEN) String token);

    /**
     * flowCode picks the application whose result is read.
     */
    @GET("applyInfoResult")
    Observable<BaseResponse<BagApplyResultInfoBean>> applyInfoResult(@Query("flowCode") String flowCode, @Header(TOKEN) String token);

    @FormUrlEncoded
    @POST("updateApply")
    Observable<BaseResponse<ApplyMonthCardBean>> updateApply(@FieldMap Map<String, Object> params, @Header(TOKEN) String token);

    /**
     * No token header is sent here or in renewBagPreOrder; everything the server gets is in the
     * form map.
     */
    @FormUrlEncoded
    @POST("newBagOrder")
    Observable<BaseResponse<BagOrderPreBean>> newBagOrder(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("renewBagPreOrder")
    Observable<BaseResponse<BagOrderPreBean>> renewBagPreOrder(@FieldMap Map<String, Object> params);
}
