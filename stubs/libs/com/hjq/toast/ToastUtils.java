// Stand-in for ToastUtils (com.hjq.toast), written from its callers: a small working replacement of the called members.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/** Shows short toasts through android.widget.Toast, from any thread; empty text shows nothing. */
public final class ToastUtils {

    private static Application sApplication;

    private ToastUtils() {}

    public static void init(Application application) {
        sApplication = application;
    }

    public static void show(CharSequence text) {
        if (TextUtils.isEmpty(text) || sApplication == null) {
            return;
        }
        Runnable show = () -> Toast.makeText(sApplication, text, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
