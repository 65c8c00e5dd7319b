/*
 * Robolectric tests that drive OrderManagerActivity against the in-process backend state inherited
 * from AppTest. Each test logs a user in and starts the activity, with or without a tab index. It
 * then waits for rows whose texts come from the backend's orders. After clicking rows, buttons and
 * the pay popup, it checks the screen, the next activity or the backend state. Wallet balances in
 * the state are in cents: 10000 is shown as 100.00.
 */
package com.norlenor.carservice.ui.my.order;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlenor.carservice.AppTest;
import com.norlenor.carservice.R;
import com.norlenor.carservice.server.PayArea;
import com.norlenor.carservice.server.State;
import com.norlenor.carservice.util.FunUtils;
import com.norlenor.carservice.ui.home.PartPayActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The order manager: tabs of the user's orders; the unpaid tab pays the chosen ones; rows open the order. */
public class OrderManagerTest extends AppTest {

    @Test
    public void unpaidTabPaysTheChosenOrderByWallet() {
        State.User user = loginAs("13800000001");
        backend.state().settlingChecks = 1; // the payment is confirmed at the second check
        OrderManagerActivity orders = start(OrderManagerActivity.class, new Intent().putExtra("index", 1));
        View root = orders.getWindow().getDecorView();
        waitFor(() -> find(root, "解放街路边停车") != null);
        // The order whose park is 永康市政广场停车场 must be absent from tab 1, so that tab holds only the
        // unpaid order found above.
        assertEquals(null, find(root, "永康市政广场停车场"));

        // findViewById returns the first selectLayout in the window, and clicking it chooses that
        // row's order before 去支付 opens the popup.
        root.findViewById(R.id.selectLayout).performClick();
        click(root, "去支付");
        // The pay choice opens as a PopupWindow, not as an activity, so its content is read from
        // the latest popup that the shadow application recorded.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertNotNull(find(popup, "¥3.00"));
        click(popup, "钱包 (余额: 100.00)");
        click(popup, "确认支付");
        // The balance in cents drops from 10000 by the 300 of ¥3.00 to 9700, and waiting on it
        // also covers the extra settling check set above.
        waitFor(() -> user.wallet == 9700);
        waitFor(() -> find(root, "解放街路边停车") == null);
        // Besides the row leaving the screen, the backend's second order must have nothing due
        // after the payment.
        assertEquals(0, PayArea.due(backend.state(), backend.state().orders.get(1)));
    }

    /** The only chosen order unchosen while the pay popup is open: confirming pays nothing. */
    @Test
    public void confirmingWithNoOrderChosenPaysNothing() {
        State.User user = loginAs("13800000001");
        View root = start(OrderManagerActivity.class, new Intent().putExtra("index", 1)).getWindow().getDecorView();
        waitFor(() -> find(root, "解放街路边停车") != null);
        root.findViewById(R.id.selectLayout).performClick();
        click(root, "去支付");
        root.findViewById(R.id.selectLayout).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The wallet is picked and confirmed just as in the paying test, so the empty choice is
        // the only difference.
        click(popup, "钱包 (余额: 100.00)");
        click(popup, "确认支付");
        waitFor(() -> true);
        assertEquals(10000, user.wallet);
    }

    @Test
    public void allTabRowsOpenThePayPageOrTheDetails() {
        loginAs("13800000001");
        // With no index extra the activity opens its default tab, which lists both the parking
        // order and the one with the 4.00 amount.
        OrderManagerActivity orders = start(OrderManagerActivity.class, new Intent());
        View root = orders.getWindow().getDecorView();
        waitFor(() -> find(root, "停车中") != null && find(root, "4.00") != null);
        ((View) find(root, "停车中").getParent()).performClick();
        // Clicking the parent of the text clicks the whole row, and a 停车中 row must lead to
        // PartPayActivity.
        next(PartPayActivity.class);
        ((View) find(root, "4.00").getParent()).performClick();
        // The row found by its 4.00 amount opens the details, which then load the amount as 4.00元
        // together with the park name.
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        waitFor(() -> find(detail.getWindow().getDecorView(), "4.00元") != null);
        assertNotNull(find(detail.getWindow().getDecorView(), "永康市政广场停车场"));
    }

    /** Scrolling reuses the rows of parking orders for finished ones: their amounts keep the money tag. */
    @Test
    public void finishedOrdersOnReusedRowsShowTheMoneyTag() {
        loginAs("13800000001");
        // Inserting at index 0 puts seven parking orders ahead of the existing ones, so the
        // finished rows are reached only by scrolling past rows first bound to parking orders.
        for (int i = 0; i < 7; i++) {
            PayArea.Order parking = new PayArea.Order();
            parking.orderId = parking.arrearsId = "N" + i;
            parking.plate = "浙G12345";
            parking.parkId = "P001";
            parking.enterAt = System.currentTimeMillis();
            backend.state().orders.add(0, parking);
        }
        RecyclerView rows = start(OrderManagerActivity.class, new Intent()).findViewById(R.id.recyclerView);
        waitFor(() -> find(rows, "停车中") != null);
        scrollTo(rows, "4.00");
        // Each attached row must show the money tag exactly when its tvMoney is not 停车中, so a
        // rebound row must not keep the visibility of its earlier order.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            boolean parking = "停车中".equals(((TextView) row.findViewById(R.id.tvMoney)).getText().toString());
            assertEquals(!parking, row.findViewById(R.id.tvMoneyTag).getVisibility() == View.VISIBLE);
        }
    }
}
