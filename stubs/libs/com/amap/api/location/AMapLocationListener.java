// Stand-in for the AMap SDK (com.amap.api), written from its callers: a small working replacement of the called members.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
