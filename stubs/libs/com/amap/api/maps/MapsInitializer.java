// Stand-in for the AMap map SDK's MapsInitializer (com.amap.api.maps), written from its callers: the map engine is not rebuilt, so the privacy calls are accepted and change nothing.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {}

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
