/*
 * Each callback has an empty body, so a result that no screen overrides is dropped. Data arrives
 * as the bean or list each method names, and most methods carry exactly one value.
 */
package com.norlenor.carservice.viewadapter;

import com.norlenor.carservice.base.BaseViewAdapter;
import com.norlenor.carservice.ben.ApplyMonthCardBean;
import com.norlenor.carservice.ben.ApplyTemplateBean;
import com.norlenor.carservice.ben.BagApplyResultInfoBean;
import com.norlenor.carservice.ben.BagModelBean;
import com.norlenor.carservice.ben.BagNotice;
import com.norlenor.carservice.ben.BagOrderPreBean;
import com.norlenor.carservice.ben.BagPlatesBean;
import com.norlenor.carservice.ben.MonthCardListBean;
import com.norlenor.carservice.ben.ParkBagNewBean;
import com.norlenor.carservice.ben.ParkBagRulesBean;
import com.norlenor.carservice.ben.ParkGroupBean;
import com.norlenor.carservice.ben.ParkMonthBean;

import java.util.List;

/**
 * Month-card results of MonthCardPresenter; screens override what they need.
 */
public class MonthCardViewAdapter extends BaseViewAdapter {

    /**
     * money is a primitive int, so an override never receives null here, unlike the bean and list
     * callbacks.
     */
    public void getMoneySucc(int money) {
    }

    public void getMonthCardSucc(List<MonthCardListBean> list) {
    }

    public void getParkMonthCard(List<ParkMonthBean> data) {
    }

    public void getParkRuleByCode(List<ParkBagRulesBean> data) {
    }

    public void getParkGroup(ParkGroupBean data) {
    }

    public void getBagModel(BagModelBean data) {
    }

    /**
     * Carries a boolean beside the list; getBagRenewal takes the same ParkBagNewBean list type
     * without it.
     */
    public void getNewPkg(List<ParkBagNewBean> data, boolean isFirst) {
    }

    public void getBagPlates(List<BagPlatesBean> data) {
    }

    /**
     * Though named like an action, this is a result callback that receives a list of
     * ApplyTemplateBean.
     */
    public void applyTemplate(List<ApplyTemplateBean> data) {
    }

    public void getSubmitApplyData(ApplyMonthCardBean data) {
    }

    public void getBagNotice(BagNotice data) {
    }

    /**
     * Same list type as getNewPkg but with no second argument.
     */
    public void getBagRenewal(List<ParkBagNewBean> data) {
    }

    public void getApplyInfoResult(BagApplyResultInfoBean data) {
    }

    public void getNewBagPreOrder(BagOrderPreBean data) {
    }
}
