package com.norlenor.carservice.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.ToastUtils;
import com.norlenor.carservice.constants.HttpConstants;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Hands a payment to the outside pay apps, as the pay screens do: WeChat through its mini program
 * (the path), Alipay by opening the prepay URI; the screens then ask on return whether it was paid.
 */
public class PayUtils {

    public static void WxPay(Activity activity, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, HttpConstants.APP_WX_APPID);
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("请检查是否安装微信客户端");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_WX_MINI_PROGRAM_ID";
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    public static void Alipay(Activity activity, String prepay) {
        if (!AppUtil.checkAliPayInstalled(activity)) {
            ToastUtils.showShort("请检查是否安装支付宝");
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(prepay)));
        } catch (Exception ignored) {
        }
    }
}
