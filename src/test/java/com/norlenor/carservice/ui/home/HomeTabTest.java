/*
 * Exercises the home tab of the main screen under Robolectric: banners, the car card with its stay
 * and fee, notices, service entries, articles, the city, the scanner and bind codes, the pop-up
 * ad, the rejected-car dialog, and pull to refresh. Each test logs a seeded user in through home,
 * which starts MainActivity. It edits the backend state where needed and then waits on views,
 * because the tab's loads finish asynchronously. Taps are checked through started, which polls
 * started intents for the expected class, and through backend counters such as banner and dialog
 * clicks.
 */
package com.norlenor.carservice.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.norlenor.carservice.AppTest;
import com.norlenor.carservice.MyApplication;
import com.norlenor.carservice.R;
import com.norlenor.carservice.server.State;
import com.norlenor.carservice.ui.MainActivity;
import com.norlenor.carservice.ui.common.ViewDocActivity;
import com.norlenor.carservice.ui.my.integral.IntegralActivity;
import com.norlenor.carservice.ui.my.order.OrderManagerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTabTest extends AppTest {
    /**
     * Set by home, so fragment() and the other uses are valid only after home has run.
     */
    private MainActivity main;

    private View home(String phone) {
        loginAs(phone);
        main = start(MainActivity.class, null);
        // The refresh layout is the root that every view lookup in these tests searches.
        return main.findViewById(R.id.smartRefreshLayout);
    }

    private HomeFragment fragment() {
        // The home tab is taken to be the first fragment of the main activity.
        return (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    /** The next activity the app asked for: its intent, checked for the class. */
    static Intent started(Class<?> type) {
        // A one-element array lets the lambda keep the intent it polled, because a lambda cannot
        // assign a local variable.
        Intent[] holder = new Intent[1];
        // Robolectric's getNextStartedActivity removes each intent it returns. Intents for other
        // classes are therefore dropped while polling, so a test must check its starts in the
        // order the app makes them.
        waitFor(() -> (holder[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && holder[0].getComponent().getClassName().equals(type.getName()));
        return holder[0];
    }

    private static TextView textView(View root, int id) {
        return root.findViewById(id);
    }

    @Test
    public void bannersTakeTheirColourAndATapOpensThePageAndCountsTheClick() {
        View root = home("13800000001");
        ViewPager banner = root.findViewById(R.id.viewpager);
        // The adapter's count turns positive only once the banner answer has arrived.
        waitFor(() -> banner.getAdapter().getCount() > 0);
        // There is one indicator dot per banner, so the backend's two banners give two dots.
        assertEquals(2, ((android.view.ViewGroup) root.findViewById(R.id.llPoint)).getChildCount());
        assertEquals(0xFFA81B1B, ((android.graphics.drawable.ColorDrawable) root.findViewById(R.id.clTop).getBackground()).getColor());
        banner.getChildAt(0).performClick();
        assertEquals("https://www.example.com/banner/1", started(ViewDocActivity.class).getStringExtra("url"));
        // The click is counted by a separate request, so it is awaited rather than asserted at
        // once.
        waitFor(() -> backend.state().banners.get(0).clicks == 1);
    }

    @Test
    public void carPageShowsTheStayAndItsFeeAndOpensPayment() {
        View root = home("13800000001");
        // The card shows the plate with a middle dot, while the backend stores it without one (see
        // the removeIf below).
        waitFor(() -> root.findViewById(R.id.tvPlate) != null && "浙G·12345".equals(textView(root, R.id.tvPlate).getText().toString()));
        // The 200-minute stay is 3 h 20 min. The prefix fixes the hours and the tens of minutes,
        // leaving the last digit free to move while the test runs.
        assertTrue(textView(root, R.id.tvLeftDate).getText().toString().startsWith("已停 00天 03时 2"));
        assertEquals("¥8.00", textView(root, R.id.tvPrice).getText().toString());
        // The stay's digits (color_218ff0) stand on a panel of another colour, not on the blue card.
        View panel = (View) root.findViewById(R.id.tvLeftDate).getParent();
        // The stay panel's background must be white.
        assertEquals(Color.WHITE, ((android.graphics.drawable.GradientDrawable) panel.getBackground()).getColor().getDefaultColor());
        root.findViewById(R.id.clPrice).performClick();
        Intent pay = started(PartPayActivity.class);
        // The tapped fee card hands PartPayActivity the card's order as a serialized bean.
        assertEquals("O1001", ((com.norlenor.carservice.ben.HomePartOrderBean) pay.getSerializableExtra("bean")).getOrderId());
    }

    @Test
    public void paymentElsewhereReloadsTheCarPage() {
        View root = home("13800000001");
        waitFor(() -> root.findViewById(R.id.tvPrice) != null && textView(root, R.id.tvPrice).getText().length() > 0);
        // With the plate's orders gone, only a reload can show 暂无入场信息, and here only the broadcast
        // can trigger that reload.
        backend.state().orders.removeIf(o -> o.plate.equals("浙G12345"));
        main.sendBroadcast(new Intent("ACTION_PAY_SUCC"));
        waitFor(() -> "暂无入场信息".equals(textView(root, R.id.tvLeftDate).getText().toString()));
    }

    @Test
    public void noticeServicesAndArticlesOpenTheirPages() {
        View root = home("13800000001");
        waitFor(() -> find(root, "月卡办理指南") != null && find(root, "停车缴费") != null);
        ViewPager notices = root.findViewById(R.id.verticalViewPager);
        notices.getChildAt(0).performClick();
        // A default of 0 tells a missing extra apart from the expected tab index 1.
        assertEquals(1, started(OrderManagerActivity.class).getIntExtra("index", 0));
        click(root, "停车缴费");
        started(ConditionalPayActivity.class);
        click(root, "月卡办理指南");
        assertEquals("https://www.example.com/article/2", started(ViewDocActivity.class).getStringExtra("url"));
        click(root, "更多");
        ArticalListActivity list = next(ArticalListActivity.class);
        // 更多 opens the full article list, whose entries load after it starts.
        waitFor(() -> find(list.getWindow().getDecorView(), "永康新增公共停车泊位") != null);
    }

    @Test
    public void locationSetsAndReportsTheCity() {
        // The located city is set before the main screen starts, so the location request that
        // follows finds it.
        located("永康市");
        View root = home("13800000002");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Permission is granted first, then the result callback is called by hand with request
        // code 100, so the activity goes on to read the location.
        main.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The city is read after the callback. It must reach the backend user and the city label,
        // and it must not be empty.
        String city = MyApplication.instances.curCity;
        waitFor(() -> city.equals(backend.state().userByPhone("13800000002").city));
        assertFalse(city.isEmpty());
        assertEquals(city, textView(root, R.id.tvCity).getText().toString());
        click(root, city);
        // The chooser is started for real from the intent that tapping the city label produced.
        ChooseCityActivity choose = start(ChooseCityActivity.class, started(ChooseCityActivity.class));
        waitFor(() -> find(choose.getWindow().getDecorView(), "金华") != null);
        ((View) find(choose.getWindow().getDecorView(), "金华").getParent()).performClick();
        // Choosing a city finishes the chooser at once, while the backend and the label update
        // later.
        assertTrue(choose.isFinishing());
        waitFor(() -> "金华".equals(backend.state().userByPhone("13800000002").city));
        waitFor(() -> "金华".equals(textView(root, R.id.tvCity).getText().toString()));
    }

    @Test
    public void scanAsksForTheCameraAndABindCodeShowsTheCouponDialog() {
        View root = home("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        root.findViewById(R.id.ivAdd).performClick();
        // The scanner opens (the host has no camera: its preview stays blank) and back closes it, cancelled.
        PotriatScanActivity scan = start(PotriatScanActivity.class, started(PotriatScanActivity.class));
        // The scanner's title shows even though its preview stays blank.
        assertTrue(find(scan.getWindow().getDecorView(), "扫描").isShown());
        scan.onBackPressed();
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
        // A scan result is fed straight to the fragment under the scanner's request code. Its JSON
        // has type 1 and a coupon link that carries a park id.
        fragment().onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT,
                "{\"type\":1,\"content\":\"https://app-api.gateway.example/coupon?parkId=P001\"}"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.norlenor.carservice.widget.ScanCouponDialog);
        // The backend records the binding as the user's phone followed by the link's last path
        // segment and query.
        assertEquals("13800000001 coupon?parkId=P001", backend.state().qrBindings.get(0));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去停车缴费");
        started(ConditionalPayActivity.class);
    }

    @Test
    public void aBindCodeWithoutQueryIsSentWithoutParameters() {
        home("13800000001");
        // Without a query there is no park id, and the backend's 车场不存在 answer comes back as a
        // toast.
        fragment().onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT,
                "{\"type\":1,\"content\":\"https://app-api.gateway.example/coupon\"}"));
        waitFor(() -> "车场不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void popUpAdShowsAndItsTapOpensItsPageAndCountsTheClick() {
        home("13800000001");
        // The home tab shows the pop-up ad on its own once its data loads.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.norlenor.carservice.widget.PushDialog);
        View ad = ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((android.view.ViewGroup) ad).getChildAt(0).performClick();
        started(IntegralActivity.class);
        waitFor(() -> backend.state().homeDialogs.get(0).clicks == 1);
    }

    @Test
    public void aRejectedCarShowsTheReasonTheBackendHolds() {
        State.Car car = backend.state().userByPhone("13800000001").cars.get(0);
        // The car is given status 3 and a reason before home starts, so the first load already
        // carries them.
        car.isCa = 3;
        car.reason = "行驶证照片不清晰";
        View root = home("13800000001");
        waitFor(() -> root.findViewById(R.id.clCode) != null && textView(root, R.id.tvPlate).getText().length() > 0);
        root.findViewById(R.id.clCode).performClick();
        // All shown dialogs are searched, because another one, such as the pop-up ad, may have
        // been shown after the car dialog.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof com.norlenor.carservice.widget.MyCarCancelDialog
                && find(d.getWindow().getDecorView(), "浙G12345 认证未通过：行驶证照片不清晰") != null));
    }

    @Test
    public void bannersGoneOnARefreshEmptyTheBannerAndStopItsTurns() {
        View root = home("13800000001");
        ViewPager banner = root.findViewById(R.id.viewpager);
        waitFor(() -> banner.getAdapter().getCount() > 0);
        backend.state().banners.clear();
        // The refresh is repeated inside the wait, because a pull made while a refresh runs is
        // ignored.
        waitFor(() -> {
            ((com.scwang.smartrefresh.layout.SmartRefreshLayout) root).autoRefresh();
            return banner.getChildCount() == 0;
        });
        // Four seconds of main-looper time let any pending page-turn timer fire; the emptied pager
        // must still have no children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void userWithoutCarIsOfferedToBindOne() {
        View root = home("13800000002");
        // A visible car group with an empty car pager is the card for a user with no car.
        waitFor(() -> root.findViewById(R.id.groupCar).getVisibility() == View.VISIBLE
                && ((ViewPager) root.findViewById(R.id.viewpagerCar)).getAdapter().getCount() == 0);
        click(root, "绑定车辆");
        started(AddCarActivity.class);
    }

    @Test
    public void entriesOpenTheirPages() {
        View root = home("13800000001");
        click(root, "搜索停车场");
        // A default of −1 shows that the lat extra is present and set to zero.
        assertEquals(0.0, started(com.norlenor.carservice.ui.map.MapPoiActivity.class).getDoubleExtra("lat", -1), 0);
        click(root, "临停缴费");
        started(ConditionalPayActivity.class);
        click(root, "违章查询");
        assertEquals("违章查询", started(ViewDocActivity.class).getStringExtra("title"));
        click(root, "签到领积分");
        started(IntegralActivity.class);
        click(root, "车辆认证");
        started(com.norlenor.carservice.ui.my.car.MyCarActivity.class);
    }

    @Test
    public void pullToRefreshReloadsTheBanners() {
        View root = home("13800000001");
        // The indicator row shows only while there is more than one banner. Removing one of two
        // leaves one, and the row is GONE.
        waitFor(() -> root.findViewById(R.id.llPoint).getVisibility() == View.VISIBLE);
        backend.state().banners.remove(1);
        // A pull while a refresh runs is ignored, and an answer to one of the home tab's own refreshes may land after
        // the pull's: the user pulls again until one banner shows.
        waitFor(() -> {
            ((com.scwang.smartrefresh.layout.SmartRefreshLayout) root).autoRefresh();
            return root.findViewById(R.id.llPoint).getVisibility() == View.GONE;
        });
    }
}
