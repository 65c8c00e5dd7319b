/*
 * Each callback has an empty body, so a screen overrides only the results it handles and the
 * others do nothing. Results arrive as the bean or list each method names.
 */
package com.norlenor.carservice.viewadapter;

import com.norlenor.carservice.base.BaseViewAdapter;
import com.norlenor.carservice.ben.ArticleListBean;
import com.norlenor.carservice.ben.BannerListBean;
import com.norlenor.carservice.ben.BindQrCodeBean;
import com.norlenor.carservice.ben.CityResultBean;
import com.norlenor.carservice.ben.HomePartOrderBean;
import com.norlenor.carservice.ben.ServiceListBean;
import com.norlenor.carservice.ben.VerticalBannerListBean;

import java.util.List;

/**
 * Callbacks of HomePresenter.
 */
public class HomeViewAdapter extends BaseViewAdapter {

    /**
     * The boolean travels with the list to the override unchanged.
     */
    public void getCarListSucc(List<HomePartOrderBean> list, boolean needArtical) {
    }

    public void getBannerListSucc(List<BannerListBean> list) {
    }

    public void getVerticalBannerSucc(List<VerticalBannerListBean> list) {
    }

    public void reportSucc() {
    }

    public void getArticalListSucc(List<ArticleListBean> records) {
    }

    /**
     * Coupon success and failure are two separate callbacks, neither with a payload.
     */
    public void getCouponSucc() {
    }

    public void getCouponFails() {
    }

    public void getServiceListSucc(List<ServiceListBean> list) {
    }

    public void getBindCodeSuccess(BindQrCodeBean bean) {
    }

    /**
     * Receives one CityResultBean rather than a list.
     */
    public void getCitysSucc(CityResultBean bean) {
    }
}
