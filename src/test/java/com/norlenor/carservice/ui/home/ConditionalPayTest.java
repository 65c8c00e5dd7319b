/*
 * Drives conditional pay from start to finish: log in, type a plate on the plate keyboard, query
 * that plate's orders, select them all, and pay the sum from the wallet through the payment popup.
 * The assertions follow the money from the screen total (2.00 + 10.00 = 12.00), to the wallet
 * (10000 − 1200 = 8800), to every order of that plate owing nothing. One unpaid state check is
 * injected before paying, so the flow must get past one unpaid answer before the wallet changes.
 */
package com.norlenor.carservice.ui.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlenor.carservice.AppTest;
import com.norlenor.carservice.R;
import com.norlenor.carservice.server.PayArea;
import com.norlenor.carservice.server.State;
import com.norlenor.carservice.util.FunUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Conditional pay: a plate typed on the plate keyboard, its unpaid orders (2.00 + 10.00), all paid by wallet. */
public class ConditionalPayTest extends AppTest {

    @Test
    public void typedPlateListsItsUnpaidOrdersAndTheWalletPaysThemAll() {
        State.User user = loginAs("13800000001");
        backend.state().settlingChecks = 1; // the payment reports unpaid at its first state check
        ConditionalPayActivity entry = start(ConditionalPayActivity.class, null);
        entry.findViewById(R.id.inputView).performClick();
        // The seven keys spell the plate checked at the end. Each one is clicked inside the newest
        // child of the content frame, which is looked up afresh for every key rather than held
        // across clicks.
        for (String key : new String[]{"浙", "A", "8", "8", "8", "8", "8"}) {
            ViewGroup content = entry.findViewById(android.R.id.content);
            click(content.getChildAt(content.getChildCount() - 1), key);
        }
        click(entry.getWindow().getDecorView(), "查询订单");
        ConditionalPayOrderListActivity list = next(ConditionalPayOrderListActivity.class);
        // Both amounts must be listed before 全选 is tapped, or the selected total would count only
        // the rows already loaded.
        waitFor(() -> find(list.getWindow().getDecorView(), "10.00") != null && find(list.getWindow().getDecorView(), "2.00") != null);

        list.findViewById(R.id.selectTempAllBtn).performClick();
        assertEquals("12.00", ((TextView) list.findViewById(R.id.allTempNumValueTv)).getText().toString());
        list.findViewById(R.id.tvTemPay).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertNotNull(find(popup, "¥12.00"));
        waitFor(() -> find(popup, "钱包 (余额: 100.00)") != null);
        click(popup, "钱包 (余额: 100.00)");
        click(popup, "确认支付");
        // The wallet's 10000 shows as 100.00, and 10000 − 1200 = 8800 is the balance after the
        // 12.00 payment.
        waitFor(() -> user.wallet == 8800);
        // The 10.00 row disappearing shows the list was reloaded after the payment.
        waitFor(() -> find(list.getWindow().getDecorView(), "10.00") == null);
        for (PayArea.Order o : backend.state().orders) {
            if (o.plate.equals("浙A88888")) assertEquals(0, PayArea.due(backend.state(), o));
        }
    }
}
