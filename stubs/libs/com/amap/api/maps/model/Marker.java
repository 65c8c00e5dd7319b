// Stand-in for the AMap SDK (com.amap.api), written from its callers: a small working replacement of the called members.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/** A marker on the map; knows its options (icon view, title, snippet, zIndex, position). */
public class Marker {
    private final AMap map;
    public final MarkerOptions options;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public void remove() {
        map.markers.remove(this);
    }
}
