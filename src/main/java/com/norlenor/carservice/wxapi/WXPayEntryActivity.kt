/*
 * Hands each incoming intent, the first and any later one, to the WeChat SDK, which calls onResp
 * with the pay result. The error code goes to the WXPayResultUti singleton and the activity
 * finishes. Requests and unhandled intents also finish it.
 */
package com.norlenor.carservice.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.norlenor.carservice.MyApplication
import com.norlenor.carservice.constants.HttpConstants
import com.norlenor.carservice.util.WXPayResultUti
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Where WeChat returns a pay result; WXPayResultUti hands it on.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent) {
        // The same fallback as sign-in: a new API object when the application's own is
        // unavailable.
        val api = MyApplication.instances?.iwxapi ?: WXAPIFactory.createWXAPI(this, HttpConstants.APP_WX_APPID, false)
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        // A null response passes nothing on but still closes the activity.
        if (resp != null) WXPayResultUti.getInstance().payResult(resp.errCode)
        finish()
    }
}
