/*
 * Exercises the My tab (MyCenterFragment) and the screens its rows open, with the backend from
 * AppTest supplying the user, wallet, points, coupons, cars and cards. myTab builds the Host
 * activity, which adds the fragment during setup. When a user is logged in, myTab also waits for
 * the header name to show, since the header fills in after a backend answer. Tests click rows by
 * their label and then check the screen started next, the latest toast or dialog, or the backend
 * state the click changed. Two tests post EventBus events to check that the tab reacts to them.
 */
package com.norlenor.carservice.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlenor.carservice.AppTest;
import com.norlenor.carservice.R;
import com.norlenor.carservice.base.BaseActivity;
import com.norlenor.carservice.base.BaseModel;
import com.norlenor.carservice.presenter.EmptyPresenter;
import com.norlenor.carservice.server.PayArea;
import com.norlenor.carservice.server.State;
import com.norlenor.carservice.ui.EventFeedBackMessageNum;
import com.norlenor.carservice.ui.common.AdviceWebActivity;
import com.norlenor.carservice.ui.my.car.MyCarActivity;
import com.norlenor.carservice.ui.my.coupon.CouponActivity;
import com.norlenor.carservice.ui.my.favorate.MyCollectActivity;
import com.norlenor.carservice.ui.my.event.EventLogin;
import com.norlenor.carservice.ui.my.integral.IntegralActivity;
import com.norlenor.carservice.ui.my.login.LoginActivity;
import com.norlenor.carservice.ui.my.setting.MyInfoActivity;
import com.norlenor.carservice.ui.my.setting.SettingActivity;
import com.norlenor.carservice.ui.my.wallet.WalletActivity;
import com.norlenor.carservice.util.FunUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The My tab (MyCenterFragment in a plain host until MainActivity hosts it) and the screens it opens. */
public class MyCenterTest extends AppTest {

    /**
     * A minimal host activity whose only job is to put MyCenterFragment into the content view; the
     * other hooks stay empty because the fragment does the work.
     */
    public static class Host extends BaseActivity<EmptyPresenter, BaseModel> {
        @Override
        protected int getLayoutId() {
            return R.layout.activity_titled_page;
        }

        @Override
        protected void bindViewAndModel() {
        }

        @Override
        protected void initEveryOne() {
            // commitNow adds the fragment synchronously, so its views exist by the time setup
            // returns and myTab can look them up.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyCenterFragment()).commitNow();
        }

        @Override
        protected void addListener() {
        }
    }

    private View myTab() {
        // setup takes the activity through create, start and resume, so the fragment is on screen
        // before any click.
        View root = Robolectric.buildActivity(Host.class).setup().get().getWindow().getDecorView();
        // Logged out, the header never shows a name, so the wait applies only when a user is
        // logged in.
        if (FunUtils.INSTANCE.isLogin()) waitFor(() -> root.findViewById(R.id.name_tv).isShown());
        return root;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutHeaderAndCountersOpenLogin() {
        agreed();
        View tab = myTab();
        // Logged out, both the header and the points counter lead to LoginActivity instead of
        // their own screens.
        tab.findViewById(R.id.header_layout).performClick();
        next(LoginActivity.class);
        click(tab, "积分");
        next(LoginActivity.class);
        SmartRefreshLayout refresh = tab.findViewById(R.id.smartRefreshLayout);
        refresh.autoRefresh();
        // Gives the refresh's pending work a turn before checking that the pull ended.
        waitFor(() -> true);
        // autoRefresh starts a new pull only when none is in progress, so getting true back shows
        // that the first pull had finished.
        assertTrue("the pull has ended", refresh.autoRefresh());
    }

    @Test
    public void headerShowsTheUserAndOpensMyInfo() {
        loginAs("13800000001");
        View tab = myTab();
        // These values come from the logged-in user's backend record: a wallet shown as ¥100.00
        // and 120 points.
        assertEquals("车主0001", text(tab, R.id.name_tv));
        assertEquals("¥100.00", text(tab, R.id.tvWalletValue));
        assertEquals("120", text(tab, R.id.tvIntegralValue));
        tab.findViewById(R.id.header_layout).performClick();
        Activity info = next(MyInfoActivity.class);
        // The info screen shows the phone number the user logged in with.
        assertNotNull(find(info.getWindow().getDecorView(), "13800000001"));
        click(tab, "钱包");
        next(WalletActivity.class);
    }

    @Test
    public void loginEventRefreshesTheHeader() {
        State.User user = loginAs("13800000001");
        View tab = myTab();
        // The backend record is changed first and the event posted after, so the new name can only
        // appear if the tab reloads the user when the login event arrives.
        user.nickName = "新名字";
        EventBus.getDefault().post(new EventLogin(""));
        waitFor(() -> text(tab, R.id.name_tv).equals("新名字"));
    }

    @Test
    public void pointsOpenTheShopFromTheBackend() {
        loginAs("13800000001");
        click(myTab(), "积分");
        View shop = next(IntegralActivity.class).getWindow().getDecorView();
        // The shop list loads from the backend, so the first item's title marks it as loaded
        // before the other checks run.
        waitFor(() -> find(shop, "洗车券") != null);
        assertEquals("120", text(shop, R.id.integral_tv));
        // "200分" is an item's price, and "已抢光" is the label on an item that can no longer be
        // bought.
        assertNotNull(find(shop, "200分"));
        assertNotNull(find(shop, "已抢光"));
    }

    /** Counters and 我的优惠券 from the coupons that payments use (C01 used, C02 usable, C03 past its date) and the cards. */
    @Test
    public void countersAndCouponsFollowTheBackend() {
        loginAs("13800000001");
        // Marking the first backend coupon used leaves a single usable coupon for the counter.
        backend.state().coupons.get(0).used = true;
        View tab = myTab();
        assertEquals("1", text(tab, R.id.tvCouponValue));
        assertEquals("1", text(tab, R.id.tvMonthCardValue));
        click(tab, "优惠券");
        View list = next(CouponActivity.class).getWindow().getDecorView();
        waitFor(() -> find(list, "停车券1元") != null);
        // Only the usable coupon's status label is enabled; used and expired ones show disabled.
        assertTrue(!find(list, "已使用").isEnabled());
        assertTrue(find(list, "未使用").isEnabled());
        assertTrue(!find(list, "已过期").isEnabled());
    }

    /** Scrolling reuses the rows of used coupons for usable ones: their names show enabled again. */
    @Test
    public void usableCouponsOnReusedRowsShowEnabled() {
        loginAs("13800000001");
        // Ten used coupons placed ahead of the existing ones make the list long enough that
        // scrolling to its end recycles rows that first showed used coupons.
        for (int i = 0; i < 10; i++) {
            PayArea.Coupon used = new PayArea.Coupon();
            used.phone = "13800000001";
            used.name = "旧券" + i;
            used.used = true;
            backend.state().coupons.add(0, used);
        }
        RecyclerView rows = start(CouponActivity.class, new Intent()).findViewById(R.id.recyclerview);
        waitFor(() -> find(rows, "旧券9") != null);
        scrollTo(rows, "免费停车券");
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // A row's use_btn text tells which state the row was bound to, so the check holds for
            // whichever rows are on screen after the scroll.
            boolean usable = "未使用".equals(((TextView) row.findViewById(R.id.use_btn)).getText().toString());
            assertEquals(usable, row.findViewById(R.id.name_tv).isEnabled());
        }
    }

    @Test
    public void favouritesListTheParksCollectedOnTheMap() {
        State.User user = loginAs("13800000001");
        View tab = myTab();
        ((View) find(tab, "我的收藏").getParent()).performClick();
        View empty = next(MyCollectActivity.class).getWindow().getDecorView();
        waitFor(() -> find(empty, "暂无收藏") != null);
        // The collection is changed after the first visit, and the screen is opened again to pick
        // up the change.
        user.collects.add("P002");
        ((View) find(tab, "我的收藏").getParent()).performClick();
        View list = next(MyCollectActivity.class).getWindow().getDecorView();
        waitFor(() -> find(list, "解放街路边停车") != null);
        assertNotNull(find(list, "永康市解放街88号"));
    }

    @Test
    public void carsShowStateAndSwitchBalanceDeduction() {
        State.User user = loginAs("13800000001");
        user.cars.get(0).isCa = null; // no certification state yet: shown as 未认证
        click(myTab(), "车辆");
        View cars = next(MyCarActivity.class).getWindow().getDecorView();
        waitFor(() -> find(cars, "浙G12345") != null);
        // The balance-deduction checkbox comes up checked for this user's first car.
        assertTrue(((CheckBox) cars.findViewById(R.id.checkTv)).isChecked());
        click(cars, "未认证");
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "浙G12345 未认证"));
        cars.findViewById(R.id.more_tv).performClick();
        // The more button opens a dialog whose option turns balance deduction on; the backend then
        // stores carPay as 1.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开启余额抵扣");
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, user.cars.get(0).carPay);
    }

    @Test
    public void menuRowsOpenTheirScreensAndTheAdvertCountsItsClick() {
        loginAs("13800000001");
        View tab = myTab();
        ((View) find(tab, "设置").getParent()).performClick();
        Activity setting = next(SettingActivity.class);
        assertNotNull(find(setting.getWindow().getDecorView(), "设置"));
        // The title bar's left button closes the settings screen.
        setting.findViewById(R.id.left_but_view).performClick();
        assertTrue(setting.isFinishing());
        View advert = tab.findViewById(R.id.advert_iv);
        // The advert loads from the backend, so the test waits until it shows before clicking its
        // parent.
        waitFor(() -> advert.isShown());
        ((View) advert.getParent()).performClick();
        next(AdviceWebActivity.class);
        // The backend counts the click, and the test waits for that count after the web page
        // opens.
        waitFor(() -> backend.state().advert("user").clicks == 1);
    }

    @Test
    public void feedbackBadgeShowsUnlessTheCountIsZero() {
        loginAs("13800000001");
        View tab = myTab();
        View row = (View) find(tab, "意见反馈").getParent();
        // Before any count is posted, the badge is hidden.
        assertTrue(!row.findViewById(R.id.badge_view).isShown());
        EventBus.getDefault().post(new EventFeedBackMessageNum(2));
        waitFor(() -> true);
        // The row is looked up again after the event, so the check reads whatever view now shows
        // the label.
        row = (View) find(tab, "意见反馈").getParent();
        assertTrue(row.findViewById(R.id.badge_view).isShown());
    }
}
