// Stand-in for EasyHttp (com.hjq.http), written from its callers: a small working replacement of the called members.
package com.hjq.http;

import android.util.Log;

/** Logging, on only when EasyConfig says so. */
public final class EasyLog {

    private EasyLog() {}

    public static void json(String json) {
        EasyConfig config = EasyConfig.getInstance();
        if (config != null && config.isLogEnabled()) {
            Log.d("EasyHttp", String.valueOf(json));
        }
    }
}
