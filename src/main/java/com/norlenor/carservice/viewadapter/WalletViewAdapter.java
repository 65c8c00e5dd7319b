/*
 * Empty callbacks for wallet results; any a screen does not override does nothing.
 */
package com.norlenor.carservice.viewadapter;

import com.norlenor.carservice.base.BaseViewAdapter;
import com.norlenor.carservice.ben.MoneyTypeObjiect;
import com.norlenor.carservice.ben.OrderPayAliInfoBean;
import com.norlenor.carservice.ben.OrderPayInfoBean;
import com.norlenor.carservice.ui.my.model.AccountDetailsBean;

import java.util.List;

/**
 * Callbacks of WalletPresenter.
 */
public class WalletViewAdapter extends BaseViewAdapter {

    public void getAccountDetailsList(List<AccountDetailsBean> details) {
    }

    public void rechargeAccountMoney(OrderPayInfoBean info) {
    }

    public void rechargeAccountAliMoney(OrderPayAliInfoBean info) {
    }

    public void getMoneyTypeList(MoneyTypeObjiect info) {
    }

    /**
     * checkPaySucc and checkPayFail carry no data; the outcome is which one runs.
     */
    public void checkPaySucc() {
    }

    public void checkPayFail() {
    }

    public void getMoneySucc(int count) {
    }
}
