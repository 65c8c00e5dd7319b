/*
 * Keeps one shared instance that holds an application context, set by init, and shows short toasts
 * with it.
 */
package com.norlenor.carservice.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts from anywhere, with the application context given at start.
 */
public class ToastUtil {

    private static final ToastUtil INSTANCE = new ToastUtil();
    private Context context;

    public static ToastUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Storing the application context keeps this long-lived singleton from holding an
        // activity.
        this.context = context.getApplicationContext();
    }

    public void showToast(String msg) {
        // Before init, or for a null or empty message, this returns quietly instead of showing
        // anything.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
