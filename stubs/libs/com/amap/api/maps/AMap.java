// Stand-in for the AMap SDK (com.amap.api), written from its callers: a small working replacement of the called members.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * The map: keeps markers, circles, camera, listeners and styles. Turning my-location on delivers the
 * fix of the location setting (see AMapLocationClient) to the my-location listeners; without the
 * setting no fix comes, as on a device without one.
 */
public class AMap {

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public final List<Marker> markers = new ArrayList<>();
    public final List<Circle> circles = new ArrayList<>();
    public CameraUpdate camera;
    private final List<OnMyLocationChangeListener> locationListeners = new ArrayList<>();
    private OnMarkerClickListener markerClickListener;
    private MyLocationStyle myLocationStyle;
    private final UiSettings uiSettings = new UiSettings();
    private boolean myLocationEnabled;
    private boolean trafficEnabled;
    private float maxZoomLevel = 20f;

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        boolean was = myLocationEnabled;
        myLocationEnabled = enabled;
        if (enabled && !was) {
            new Handler(Looper.getMainLooper()).post(this::deliverFix);
        }
    }

    private void deliverFix() {
        double[] fix = AMapLocationClient.fix();
        if (!myLocationEnabled || fix == null) return;
        Location location = new Location("amap");
        location.setLatitude(fix[0]);
        location.setLongitude(fix[1]);
        for (OnMyLocationChangeListener l : new ArrayList<>(locationListeners)) l.onMyLocationChange(location);
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public float getMaxZoomLevel() {
        return maxZoomLevel;
    }

    public void setMaxZoomLevel(float level) {
        maxZoomLevel = level;
    }

    /** The my-location listener, in place of the one set before. */
    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        locationListeners.clear();
        locationListeners.add(listener);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** A tap on the marker, as the map reports it. */
    public boolean click(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.after(camera);
    }

    public void animateCamera(CameraUpdate update) {
        camera = update.after(camera);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        circles.add(circle);
        return circle;
    }
}
