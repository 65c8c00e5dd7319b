// Stand-in for the AMap SDK (com.amap.api), written from its callers: a small working replacement of the called members.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Reverse geocoding: answers (on the main thread) with the city of the location setting
 * (system property carservice.city), code 1000; without it, code 1804 and no result.
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        String city = System.getProperty("carservice.city");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (city == null) {
                listener.onRegeocodeSearched(null, 1804);
            } else {
                listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(city)), 1000);
            }
        });
    }
}
