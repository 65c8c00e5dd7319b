/*
 * Drives the parking map screens (MapActivity, MapPoiActivity, MapActivity1 and
 * MapDetailsActivity1) against the backend from AppTest. Before each test the user is logged in,
 * located in 永康市 and granted location permission. Most tests go through mapWithParks, which opens
 * MapActivity and waits for its three park markers; pick then clicks one marker and waits for the
 * detail panel to name that park. Markers are found by their snippet, which holds the park id, and
 * list rows are read through row, which waits for the RecyclerView to bind the position first.
 * Assertions read the map's camera, markers and traffic flag, the screen's text views, the latest
 * toast and the last navigation request.
 */
package com.norlenor.carservice.ui.map;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AmapNaviPage;
import com.norlenor.carservice.AppTest;
import com.norlenor.carservice.R;
import com.norlenor.carservice.ben.PartListBean;
import com.norlenor.carservice.server.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapTest extends AppTest {
    /**
     * The logged-in user's backend record, kept so tests can check what the screens changed in it,
     * such as its collected park ids.
     */
    private State.User user;

    @Before
    public void atHome() {
        // Both location permissions are granted up front so the map screens start without a
        // prompt, except where a test denies one again.
        user = loginAs("13800000001");
        located("永康市");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }


    static AMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.mapView)).getMap();
    }

    static Marker marker(Activity a, String parkId) {
        // Each marker's snippet holds its park id, so this finds the marker for a park; a missing
        // park fails the test at once with its id instead of returning null.
        for (Marker m : map(a).markers) if (m.getSnippet().equals(parkId)) return m;
        throw new AssertionError("no marker " + parkId);
    }

    static View row(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        // The adapter may report items before the RecyclerView has laid them out, so the holder is
        // awaited; reading it at once could give null.
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private MapActivity mapWithParks() {
        MapActivity a = start(MapActivity.class, null);
        // Three markers means every nearby park loaded from the backend has been drawn.
        waitFor(() -> map(a).markers.size() == 3);
        return a;
    }

    private MapActivity pick(String parkId, String name) {
        MapActivity a = mapWithParks();
        map(a).click(marker(a, parkId));
        // The detail panel fills in after the marker click, so the park name showing is the sign
        // that the pick has landed.
        waitFor(() -> text(a, R.id.tvPartName).equals(name));
        return a;
    }

    @Test
    public void startUpShowsTheNearbyParksAsMarkersAndList() {
        MapActivity a = mapWithParks();
        // 28.8888 is the same latitude the POI test passes as the user's position, so the camera
        // starts on the user.
        assertEquals(28.8888, map(a).camera.target.latitude, 1e-9);
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals("永康市政广场停车场", ((TextView) row(a, R.id.recyclerview, 0).findViewById(R.id.tvRowName)).getText().toString());
        assertEquals("0.84km", ((TextView) row(a, R.id.recyclerview, 0).findViewById(R.id.tvRowDistance)).getText().toString());
    }

    @Test
    public void deniedLocationClosesTheMap() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapActivity a = start(MapActivity.class, null);
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        // The array holds one result per requested permission; the first is denied, and that alone
        // makes the screen finish even though the second is granted.
        a.onRequestPermissionsResult(100, asked, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(a.isFinishing());
    }

    @Test
    public void searchShowsTheMatchingParks() {
        MapActivity a = mapWithParks();
        EditText search = a.findViewById(R.id.etSearch);
        search.setText("解放");
        // Setting the text alone does not search; the IME search action is what starts it.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> map(a).markers.size() == 1);
        assertEquals("P002", map(a).markers.get(0).getSnippet());
    }

    @Test
    public void pickedParkShowsItsDetailAndTheParksNearIt() {
        // P002 has one free space out of three, which shows in the count line and the state line
        // alike.
        MapActivity a = pick("P002", "解放街路边停车");
        assertEquals("余位: 1/3", text(a, R.id.tvLeftNum));
        assertEquals("首30分钟免费，之后每30分钟1元，每日封顶15元", text(a, R.id.tvDes));
        assertEquals("车位正常 (1/3)", text(a, R.id.tvPartStateSimple));
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.recyclerviewBetch)).getAdapter().getItemCount());
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.recyclerviewNear)).getAdapter().getItemCount() == 2);
        // The picked park's marker is raised to zIndex 100 so it is drawn above the others.
        assertEquals(100f, marker(a, "P002").options.zIndex, 0f);
        // Clicking a row in the nearby list picks that park in turn and replaces the detail panel.
        row(a, R.id.recyclerviewNear, 1).performClick();
        waitFor(() -> text(a, R.id.tvPartName).equals("江南公园停车场"));
    }

    @Test
    public void collectThenUncollectThePickedPark() {
        MapActivity a = pick("P001", "永康市政广场停车场");
        // The same label both collects and uncollects; only the toast tells which of the two
        // happened.
        click(a.getWindow().getDecorView(), "收藏");
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(user.collects.contains("P001"));
        click(a.getWindow().getDecorView(), "收藏");
        waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(user.collects.isEmpty());
    }

    @Test
    public void navigateGoesToThePickedParkAndTheListRowsOwnPark() {
        MapActivity a = mapWithParks();
        // The second row's go button is captured before any pick, to show it still navigates to
        // its own park, P002, after P001 has been picked.
        View secondRowGo = row(a, R.id.recyclerview, 1).findViewById(R.id.tvRowGo);
        map(a).click(marker(a, "P001"));
        waitFor(() -> text(a, R.id.tvPartName).equals("永康市政广场停车场"));
        click(a.getWindow().getDecorView(), "导航");
        assertEquals("永康市政广场停车场", AmapNaviPage.getInstance().lastParams.end.getName());
        secondRowGo.performClick();
        assertEquals("解放街路边停车", AmapNaviPage.getInstance().lastParams.end.getName());
    }

    @Test
    public void refreshTrafficAndRecentreDoWhatTheButtonsSay() {
        MapActivity a = pick("P002", "解放街路边停车");
        // Freeing the first space of the second backend park takes P002 from 1/3 to 2/3 free,
        // which reaches the screen only through the refresh button.
        backend.state().parks.get(1).spaces.get(0).free = true;
        click(a.getWindow().getDecorView(), "刷新");
        waitFor(() -> text(a, R.id.tvLeftNum).equals("余位: 2/3"));
        a.findViewById(R.id.ivRoad).performClick();
        assertTrue(map(a).isTrafficEnabled());
        a.findViewById(R.id.ivMyLoc).performClick();
        // Recentring sets zoom 16 and moves the camera back to the user's longitude, 120.0470.
        assertEquals(16f, map(a).camera.zoom, 0f);
        assertEquals(120.0470, map(a).camera.target.longitude, 1e-9);
    }

    @Test
    public void poiSearchPicksAParkAndOpensTheMapOnIt() {
        // MapPoiActivity takes its search centre from the lat and lng extras, here the user's own
        // position.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapPoiActivity.class)
                .putExtra("lat", 28.8888).putExtra("lng", 120.0470);
        MapPoiActivity poi = start(MapPoiActivity.class, intent);
        waitFor(() -> ((RecyclerView) poi.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 3);
        EditText search = poi.findViewById(R.id.etSearch);
        search.setText("江南");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> ((RecyclerView) poi.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 1);
        row(poi, R.id.recyclerview, 0).performClick();
        // The picked row opens a new MapActivity, which lands on that park.
        MapActivity a = next(MapActivity.class);
        waitFor(() -> text(a, R.id.tvPartName).equals("江南公园停车场"));
    }

    @Test
    public void otherVersionOpensTheDetailSortsNearParksAndNavigates() {
        MapActivity1 list = start(MapActivity1.class, null);
        waitFor(() -> map(list).markers.size() == 3);
        map(list).click(marker(list, "P001"));
        MapDetailsActivity1 a = next(MapDetailsActivity1.class);
        waitFor(() -> text(a, R.id.tvPartName).equals("永康市政广场停车场")
                && ((RecyclerView) a.findViewById(R.id.recyclerviewNear)).getAdapter().getItemCount() == 3);
        // Sorting by distance first and then by price leaves the list in price order, with 江南公园停车场
        // ahead of 永康市政广场停车场.
        click(a.getWindow().getDecorView(), "距离最近");
        click(a.getWindow().getDecorView(), "价格最低");
        waitFor(() -> ((TextView) row(a, R.id.recyclerviewNear, 0).findViewById(R.id.tvPartName)).getText().toString().equals("江南公园停车场"));
        assertEquals("永康市政广场停车场", ((TextView) row(a, R.id.recyclerviewNear, 1).findViewById(R.id.tvPartName)).getText().toString());
        click(a.getWindow().getDecorView(), "导航");
        // From this detail screen, navigation is launched through NaviCustomActivity.
        assertEquals(NaviCustomActivity.class, AmapNaviPage.getInstance().lastActivity);
    }

    @Test
    public void otherVersionsSearchResultRedrawsMarkersAndList() {
        MapActivity1 list = start(MapActivity1.class, null);
        waitFor(() -> map(list).markers.size() == 3);
        // Calls the presenter's view callback directly with a single search result, with no
        // request involved; the markers are replaced at once, while the list row appears only
        // after layout.
        list.mPresenter.view.searchSucc(Collections.singletonList(new PartListBean("P002", "P002", "解放街路边停车",
                28.89, 120.05, "0.50", "解放街", "路边", false, null, false, "正常", 1, 3)));
        assertEquals(1, map(list).markers.size());
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.recyclerview)).getChildCount() == 1);
    }

    @Test
    public void detailWithoutAParkOutlivesTheFixAndItsButtons() {
        // With a null intent the detail screen has no park to show; it is started only to check
        // that its buttons cope with that.
        MapDetailsActivity1 a = start(MapDetailsActivity1.class, null);
        // Enabled my-location is the sign that the screen has finished setting up the map.
        waitFor(() -> map(a).isMyLocationEnabled());
        for (String button : new String[] {"导航", "收藏", "刷新"}) click(a.getWindow().getDecorView(), button);
        // With no park, nothing gets drawn and the three buttons leave the map empty.
        assertTrue(map(a).markers.isEmpty());
    }
}
