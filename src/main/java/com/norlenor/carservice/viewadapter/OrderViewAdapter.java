/*
 * Empty callbacks for order results; a screen overrides the ones it needs and the rest do nothing.
 */
package com.norlenor.carservice.viewadapter;

import com.norlenor.carservice.base.BaseViewAdapter;
import com.norlenor.carservice.ben.ChooseCouponBean;
import com.norlenor.carservice.ben.HomePartOrderBean;
import com.norlenor.carservice.ben.OrderPayAliInfoBean;
import com.norlenor.carservice.ben.OrderPayInfoBean;

import java.util.List;

/**
 * Callbacks of OrderPresenter.
 */
public class OrderViewAdapter extends BaseViewAdapter {

    public void getOrderDetails(HomePartOrderBean data) {
    }

    public void getMoneySucc(int money) {
    }

    /**
     * checkPaySucc and checkPayFail carry no data; the outcome is which of the two runs.
     */
    public void checkPaySucc() {
    }

    public void checkPayFail() {
    }

    public void getNoPayCouponList(OrderPayInfoBean data) {
    }

    public void getWalletPay(OrderPayInfoBean data) {
    }

    /**
     * The two pay-info callbacks take different bean types, OrderPayInfoBean and
     * OrderPayAliInfoBean.
     */
    public void getOrderPayInfoSucc(OrderPayInfoBean data) {
    }

    public void getAliOrderPayInfoSucc(OrderPayAliInfoBean data) {
    }

    public void getPlateOrderSucc(List<HomePartOrderBean> data) {
    }

    public void getCouponListSucc(List<ChooseCouponBean> data) {
    }
}
