/*
 * The WeChat SDK starts this activity with its answers. Both onCreate and onNewIntent hand the
 * intent to the SDK, which calls back onReq or onResp, and each of those finishes the activity.
 * Sign-in results reach a listener kept in the companion object, so the listener outlives this
 * short-lived activity.
 */
package com.norlenor.carservice.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.norlenor.carservice.MyApplication
import com.norlenor.carservice.constants.HttpConstants
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Where WeChat returns its answers. A sign-in answer goes to the registered AuthBack with its code
 * (null when the user refused or cancelled).
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    interface AuthBack {
        fun onAuthBack(code: String?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the SDK does not handle the intent, the activity closes without any callback.
        if (!api().handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (!api().handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp) {
            // Any errCode other than ERR_OK yields null, and responses of other types finish
            // without reaching the listener.
            authBack?.onAuthBack(if (resp.errCode == BaseResp.ErrCode.ERR_OK) resp.code else null)
        }
        finish()
    }

    private fun api(): IWXAPI {
        // Falls back to a fresh API object for the configured app id when the application or its
        // API is null.
        return MyApplication.instances?.iwxapi
            ?: WXAPIFactory.createWXAPI(this, HttpConstants.APP_WX_APPID, false)
    }

    companion object {
        private var authBack: AuthBack? = null

        @JvmStatic
        fun registAuthBack(listener: AuthBack) {
            // Only one listener is kept; each registration replaces the previous one.
            authBack = listener
        }
    }
}
