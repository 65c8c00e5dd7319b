/*
 * Empty callbacks for the point balance and the points shop list; whichever a screen does not
 * override does nothing.
 */
package com.norlenor.carservice.viewadapter;

import com.norlenor.carservice.base.BaseViewAdapter;
import com.norlenor.carservice.ben.IntegralShopBean;

import java.util.List;

/**
 * Callbacks of IntegralPresenter.
 */
public class IntegralViewAdapter extends BaseViewAdapter {

    public void getIntegralSucc(Integer point) {
    }

    public void getIntegralShopListSucc(List<IntegralShopBean> list) {
    }
}
