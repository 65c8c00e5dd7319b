// Stand-in for the AMap SDK (com.amap.api), written from its callers: a small working replacement of the called members.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/** A camera move: a new target and/or zoom (null keeps the previous one). */
public class CameraUpdate {
    public final LatLng target;
    public final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraUpdate after(CameraUpdate previous) {
        if (previous == null) return this;
        return new CameraUpdate(target != null ? target : previous.target, zoom != null ? zoom : previous.zoom);
    }
}
