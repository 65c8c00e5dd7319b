// Stand-in for the AMap SDK (com.amap.api), written from its callers: a small working replacement of the called members.
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

public class AmapNaviParams {
    public final Poi start;
    public final List<Poi> wayPoints;
    public final Poi end;
    public final AmapNaviType type;
    public final AmapPageType pageType;

    public AmapNaviParams(Poi start, List<Poi> wayPoints, Poi end, AmapNaviType type, AmapPageType pageType) {
        this.start = start;
        this.wayPoints = wayPoints;
        this.end = end;
        this.type = type;
        this.pageType = pageType;
    }
}
