package com.norlenor.carservice.util;

import android.content.Context;

/**
 * Holder for the WeChat pay result handling; for now it only keeps the application context.
 */
public class WXPayResultUti {

    private static final WXPayResultUti INSTANCE = new WXPayResultUti();
    private Context context;

    public static WXPayResultUti getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
