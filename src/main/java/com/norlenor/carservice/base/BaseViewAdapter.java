package com.norlenor.carservice.base;

/**
 * Base of the *ViewAdapter callbacks that presenters report to. Screens override what they need.
 */
public class BaseViewAdapter {

    public void showLoading(String content) {
    }

    public void dismissLoading() {
    }

    public void httpError(String displayMessage) {
    }
}
