package com.norlenor.carservice.widget;

/**
 * Side panel of the map; the map screen only holds a reference to one.
 */
public class MapSideslipDialog {
}
