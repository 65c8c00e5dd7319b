// Stand-in for EasyHttp (com.hjq.http), written from its callers: a small working replacement of the called members.
package com.hjq.http;

import android.os.Handler;
import android.os.Looper;

/** Main thread posting. */
public final class EasyUtils {

    private EasyUtils() {}

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
