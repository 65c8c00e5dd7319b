// Stand-in for the AMap SDK (com.amap.api), written from its callers: a small working replacement of the called members.
package com.amap.api.maps.model;

/**
 * The style is only stored: the stub map reads none of it and delivers one fix whatever the type
 * or interval, where the SDK repeats fixes at the interval.
 */
public class MyLocationStyle {
    public BitmapDescriptor icon;
    public float strokeWidth;
    public int strokeColor;
    public int radiusFillColor;
    public int type;
    public long interval;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }
}
