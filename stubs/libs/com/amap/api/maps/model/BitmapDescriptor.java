// Stand-in for the AMap SDK (com.amap.api), written from its callers: a small working replacement of the called members.
package com.amap.api.maps.model;

import android.view.View;

/** An icon: a resource id or the view it was made from. */
public class BitmapDescriptor {
    public final int resId;
    public final View view;

    BitmapDescriptor(int resId, View view) {
        this.resId = resId;
        this.view = view;
    }
}
