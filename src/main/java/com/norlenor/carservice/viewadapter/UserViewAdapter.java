/*
 * Empty callbacks for the user's info and a report result.
 */
package com.norlenor.carservice.viewadapter;

import com.norlenor.carservice.base.BaseViewAdapter;
import com.norlenor.carservice.ui.my.model.UserInfoBean;

/**
 * Callbacks of UserPresenter.
 */
public class UserViewAdapter extends BaseViewAdapter {

    public void getUserInfoSuc(UserInfoBean userInfoBean) {
    }

    public void reportSuc() {
    }
}
