/*
 * Covers the message tab: the list with day headers, unread dots, and the tab badge; the empty
 * state; paging; marking messages read; routing from taps, page routes, and push clicks; and the
 * notification tip. messages logs in, then builds MainActivity through a controller kept so tests
 * can pause and resume it. It switches to the 消息 tab and returns the second fragment's view. row
 * measures and lays out the list by hand, so the layout manager holds views for positions before a
 * test reads them.
 */
package com.norlenor.carservice.ui.home;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlenor.carservice.AppTest;
import com.norlenor.carservice.R;
import com.norlenor.carservice.server.PayArea;
import com.norlenor.carservice.server.State;
import com.norlenor.carservice.ui.MainActivity;
import com.norlenor.carservice.ui.common.ViewDocActivity;
import com.norlenor.carservice.ui.ext.RedirePageKt;
import com.norlenor.carservice.ui.my.wallet.WalletActivity;
import com.norlenor.carservice.util.FunUtils;
import com.norlenor.carservice.util.PushHelper;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import static com.norlenor.carservice.ui.home.HomeTabTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageTabTest extends AppTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    private View messages(String phone) {
        loginAs(phone);
        // MyApplication reads the token for EasyHttp once, at start: as after a restart.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        click(main.getWindow().getDecorView(), "消息");
        // The message tab is taken to be the second fragment.
        return main.getSupportFragmentManager().getFragments().get(1).requireView();
    }

    private RecyclerView list(View root) {
        return root.findViewById(R.id.recyclerview);
    }

    private View row(View root, int i) {
        RecyclerView list = list(root);
        // A zero measure spec is UNSPECIFIED, and the 1000 × 10000 layout gives the rows room.
        // findViewByPosition returns null for any row not laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        return list.getLayoutManager().findViewByPosition(i);
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String badge() {
        TextView badge = main.findViewById(R.id.tvMsgNum);
        // A hidden badge reads as the empty string, so "" means no unread messages.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /**
     * Builds an extra message for the first user, titled 消息 plus its id and carrying the given
     * creation time.
     */
    private static State.Message message(int id, String time) {
        State.Message m = new State.Message();
        m.id = id;
        m.phone = "13800000001";
        m.title = "消息" + id;
        m.createTime = time;
        return m;
    }

    @Test
    public void listShowsDayHeadersUnreadDotsAndTheBadge() {
        View root = messages("13800000001");
        // The seeded list has three messages, two of them unread, so the badge shows 2.
        waitFor(() -> list(root).getAdapter().getItemCount() == 3 && badge().equals("2"));
        assertEquals("05月12日", ((TextView) row(root, 0).findViewById(R.id.tvDate)).getText().toString());
        // The second row shares the first row's day, so it hides the header; the third row starts
        // another day and shows one.
        assertFalse(shown(row(root, 1), R.id.tvDate));
        assertTrue(shown(row(root, 2), R.id.tvDate));
        // isReadTv is the unread dot, so it is visible on unread rows only.
        assertTrue(shown(row(root, 0), R.id.isReadTv));
        assertFalse(shown(row(root, 2), R.id.isReadTv));
    }

    @Test
    public void userWithoutMessagesSeesTheEmptyState() {
        View root = messages("13800000002");
        waitFor(() -> root.findViewById(R.id.clNoData).getVisibility() == View.VISIBLE);
        assertEquals("暂无消息", ((TextView) root.findViewById(R.id.tvNoData)).getText().toString());
    }

    @Test
    public void loadMoreAppendsTheNextPageAndAResumeShowsNoDuplicates() {
        // Ten more messages make 13 in all.
        for (int i = 10; i < 20; i++) backend.state().messages.add(message(i, "2024-05-11 10:" + i + ":00"));
        View root = messages("13800000001");
        // The first page holds 10 of the 13, scrolling to the end appends the other 3, and a
        // resume reloads from page one. The reload replaces the list, so the count returns to 10
        // instead of growing to 23.
        waitFor(() -> list(root).getAdapter().getItemCount() == 10);
        list(root).scrollBy(0, 100_000);
        waitFor(() -> list(root).getAdapter().getItemCount() == 13);
        controller.pause().resume();
        waitFor(() -> list(root).getAdapter().getItemCount() == 10);
    }

    @Test
    public void tapMarksReadAndOpensThePageItNames() throws Exception {
        View root = messages("13800000001");
        waitFor(() -> list(root).getAdapter().getItemCount() == 3 && badge().equals("2"));
        row(root, 0).performClick();
        // The first message names a pay page, so the tap opens PartPayActivity1 with that
        // message's order and park.
        Intent pay = started(PartPayActivity1.class);
        assertEquals("O1001", pay.getStringExtra("in_unid"));
        assertEquals("P001", pay.getStringExtra("park_id"));
        // The read flag is set on the backend, and the badge then falls from 2 to 1.
        waitFor(() -> backend.state().messages.get(0).read == 1);
        waitFor(() -> badge().equals("1"));
        row(root, 2).performClick();
        assertEquals("https://www.example.com/article/2", started(ViewDocActivity.class).getStringExtra("url"));
        row(root, 1).performClick();
        started(MainActivity.class);
        // Only a single launch mode hands this start to the running MainActivity (Robolectric doesn't
        // enforce it): the standard one recreates it on 首页, or stacks a second one.
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(new ComponentName(app, MainActivity.class), 0).launchMode);
        // The route in the second message selects the third tab of the running MainActivity.
        waitFor(() -> main.getSupportFragmentManager().getFragments().get(2).isVisible());
    }

    @Test
    public void aFreeStayWithoutACouponIsPaidFromItsMessage() {
        PayArea.Order order = backend.state().orders.get(0); // O1001 at P001, the first message's
        // Ten minutes falls inside the free period, so nothing is due even without a coupon.
        order.enterAt = System.currentTimeMillis() - 10 * 60_000L; // within its 15 free minutes
        // With every coupon used, the pay page offers none and shows 无可用优惠券.
        backend.state().coupons.forEach(c -> c.used = true);
        View root = messages("13800000001");
        waitFor(() -> list(root).getAdapter().getItemCount() == 3);
        row(root, 0).performClick();
        PartPayActivity1 pay = start(PartPayActivity1.class, started(PartPayActivity1.class));
        waitFor(() -> PartPayTest.text(pay, R.id.tvMoney).equals("应付费用: ¥0.00"));
        assertEquals("无可用优惠券", PartPayTest.text(pay, R.id.tvCard));
        click(pay.getWindow().getDecorView(), "去支付");
        next(PayResultActivity.class);
        assertTrue(backend.state().bills.values().iterator().next().paid);
        // The bill is paid while the wallet keeps its full 10000, so no money moved.
        assertEquals(10000, backend.state().userByPhone("13800000001").wallet);
    }

    @Test
    public void allReadMarksEveryMessageAndClearsTheBadge() {
        View root = messages("13800000001");
        waitFor(() -> badge().equals("2"));
        click(root, "全部已读");
        // 全部已读 must mark every message on the backend and hide the badge.
        waitFor(() -> backend.state().messages.stream().allMatch(m -> m.read == 1) && badge().isEmpty());
        waitFor(() -> !shown(row(root, 0), R.id.isReadTv));
    }

    @Test
    public void notificationTipOpensTheAppSettingsAndCloses() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications disabled, the tab shows the tip that is tapped below.
        shadowOf(nm).setNotificationsEnabled(false);
        View root = messages("13800000001");
        click(root, "开启通知，及时获取停车消息");
        // Read without waiting, because the tap starts the settings page synchronously.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        root.findViewById(R.id.ivClose).performClick();
        assertFalse(shown(root, R.id.tvTip));
    }

    @Test
    public void pageRoutesSwitchTabsAndOpenPages() {
        messages("13800000001");
        Application app = RuntimeEnvironment.getApplication();
        // The route homeMore switches to the first tab, and route 11 opens the wallet.
        RedirePageKt.redirectClickPage(app, "homeMore", null, "");
        waitFor(() -> main.getSupportFragmentManager().getFragments().get(0).isVisible());
        RedirePageKt.redirectPage(main, 11);
        started(WalletActivity.class);
    }

    @Test
    public void pushClickOpensThePageItsKeyNames() throws Exception {
        agreed();
        Application app = RuntimeEnvironment.getApplication();
        PushHelper.init(app);
        // A notification payload whose custom key parkingPay names the pay page, with order and
        // park ids in its extras.
        UMessage msg = new UMessage(new JSONObject("{\"msg_id\":\"m1\",\"display_type\":\"notification\",\"body\":{\"title\":\"缴费\","
                + "\"text\":\"待支付\",\"after_open\":\"go_custom\",\"custom\":\"parkingPay\"},\"extra\":{\"orderId\":\"O1001\",\"parkId\":\"P001\"}}"));
        msg.clickOrDismiss = true;
        ((UmengNotificationClickHandler) PushAgent.getInstance(app).getNotificationClickHandler()).handleMessage(app, msg);
        assertEquals("O1001", started(PartPayActivity1.class).getStringExtra("in_unid"));
    }
}
