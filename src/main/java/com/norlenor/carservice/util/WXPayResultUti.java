package com.norlenor.carservice.util;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Hands a WeChat pay result on as the pay screens' broadcasts: errCode 0 is ACTION_PAY_SUCC,
 * anything else (-1 failed, -2 cancelled) ACTION_PAY_FAIL.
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

    public void payResult(int errCode) {
        context.sendBroadcast(new Intent(errCode == BaseResp.ErrCode.ERR_OK ? "ACTION_PAY_SUCC" : "ACTION_PAY_FAIL"));
    }
}
