// Stand-in for the AMap SDK (com.amap.api), written from its callers: a small working replacement of the called members.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The location client: startLocation delivers one fix (on the main thread) read from the location
 * setting, the system properties carservice.lat, carservice.lng, carservice.city and
 * carservice.district; without lat/lng it delivers error 13 (no fix), as the real SDK does here.
 */
public class AMapLocationClient {
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    /** The fix of the setting as {lat, lng}, or null when unset. */
    public static double[] fix() {
        String lat = System.getProperty("carservice.lat");
        String lng = System.getProperty("carservice.lng");
        if (lat == null || lng == null) return null;
        return new double[] {Double.parseDouble(lat), Double.parseDouble(lng)};
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        started = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!started || listener == null) return;
            double[] fix = fix();
            listener.onLocationChanged(fix == null
                    ? new AMapLocation(13, "获取到的基站和WIFI信息均为空", 0, 0, "", "")
                    : new AMapLocation(0, "success", fix[0], fix[1],
                    System.getProperty("carservice.city", ""), System.getProperty("carservice.district", "")));
        });
    }

    public void stopLocation() {
        started = false;
    }

    /** Stops and lets go of the listener. */
    public void onDestroy() {
        started = false;
        listener = null;
    }
}
