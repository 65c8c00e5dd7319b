package com.norlenor.carservice.ui.my.login

import com.norlenor.carservice.wxapi.WXEntryActivity
import java.lang.ref.WeakReference

/**
 * Receives the WeChat sign-in answer for the login page and tells the user how it went.
 */
class AuthBackListener(activity: LoginActivity) : WXEntryActivity.AuthBack {

    private val activityRef = WeakReference(activity)

    override fun onAuthBack(code: String?) {
        val activity = activityRef.get() ?: return
        if (code.isNullOrEmpty()) {
            activity.shortToast("微信授权失败")
        } else {
            activity.shortToast("微信授权成功")
        }
    }
}
