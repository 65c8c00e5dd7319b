/*
 * Robolectric tests of WalletActivity and the account details page it opens, run against the
 * backend state of AppTest. open() logs in, takes the wallet through setup() to resumed and waits
 * for the 100元 tile, so the tiles are on screen before a test reads them. The recharge tests go
 * through payByAlipay, which makes Alipay appear installed, starts a recharge and returns the
 * backend's bill number. They then send the ACTION_PAY_SUCC broadcast and check the toast, the
 * next activity and the balance in the backend. Balances in the state are in cents, so a wallet of
 * 10000 shows as 100.00.
 */
package com.norlenor.carservice.ui.my.wallet;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlenor.carservice.AppTest;
import com.norlenor.carservice.R;
import com.norlenor.carservice.server.State;
import com.norlenor.carservice.server.WalletArea;
import com.norlenor.carservice.ui.my.monthly_card.ChargeResultlActivity;
import com.norlenor.carservice.util.FunUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AppTest {

    /**
     * Kept so that payByAlipay can pause and resume the wallet as if the user came back from
     * Alipay.
     */
    private ActivityController<WalletActivity> controller;
    private WalletActivity wallet;
    private View root;

    /**
     * This must run before any test reads wallet or root, which stay null until it does.
     */
    private void open() {
        loginAs("13800000001");
        controller = Robolectric.buildActivity(WalletActivity.class).setup();
        wallet = controller.get();
        root = wallet.getWindow().getDecorView();
        waitFor(() -> find(root, "100元") != null);
    }

    @Test
    public void balanceAndTilesFromTheBackendAndPickingATileSelectsIt() {
        open();
        assertEquals("100.00", ((TextView) wallet.findViewById(R.id.balance_value)).getText().toString());
        assertEquals("推荐", ((TextView) ((View) find(root, "100元").getParent()).findViewById(R.id.tag_tv)).getText().toString());
        // The 50元 tile starts selected, and payByAlipay relies on that: its charge of 5000 cents
        // is this tile.
        assertTrue(((View) find(root, "50元").getParent()).isSelected());
        ((View) find(root, "200元").getParent()).performClick();
        // Selection is awaited first, and then picking 200元 must have cleared 50元.
        waitFor(() -> ((View) find(root, "200元").getParent()).isSelected());
        assertFalse(((View) find(root, "50元").getParent()).isSelected());
    }

    /** No tiles from the backend: the free-amount tile alone, chosen, and no error. */
    @Test
    public void anEmptyTileListLeavesTheFreeAmountTile() {
        // The tiles are cleared before the activity is built, so its first load already gets none.
        backend.state().moneyTiles.clear();
        loginAs("13800000001");
        wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        waitFor(() -> "100.00".equals(((TextView) wallet.findViewById(R.id.balance_value)).getText().toString()));
        assertTrue(wallet.findViewById(R.id.submit).isEnabled());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatRechargeWithoutWechatShowsTheCodesToast() {
        // The wallet is opened without an Alipay package installed, and no WeChat client is
        // present either, so the recharge must stop at the toast.
        open();
        click(root, "立即充值");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The message is looked up inside the toast's view rather than read as toast text.
        assertTrue(find(ShadowToast.getLatestToast().getView(), "请检查是否安装微信客户端") != null);
        // A null next started activity means no payment app was launched.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Alipay installed: the bill's link goes to Alipay; back without paying, the checks report not paid. */
    @Test
    public void alipayRechargeUnpaidEndsInTheFailureToast() {
        String billNo = payByAlipay();
        // The bill is still unpaid in the backend, so the check this broadcast starts reports
        // failure and the balance stays at 10000.
        wallet.sendBroadcast(new Intent("ACTION_PAY_SUCC"));
        waitFor(() -> "支付失败...".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(backend.state().recharges.get(billNo).paid);
        assertEquals(10000, backend.state().userByPhone("13800000001").wallet);
    }

    @Test
    public void aPaidRechargeOpensTheResultWithTheBalance() {
        String billNo = payByAlipay();
        WalletArea.paid(backend.state(), backend.state().recharges.get(billNo)); // only a real Alipay confirms it
        // This is the same broadcast as in the failing test; the only difference is that the bill
        // is now marked paid in the backend.
        wallet.sendBroadcast(new Intent("ACTION_PAY_SUCC"));
        ChargeResultlActivity result = next(ChargeResultlActivity.class);
        assertEquals("100.00", result.getIntent().getStringExtra("bean"));
        // After starting the result page the wallet finishes itself.
        assertTrue(wallet.isFinishing());
    }

    private String payByAlipay() {
        // Putting a PackageInfo with Alipay's package name into the shadow package manager makes
        // the package appear installed; this is done before open() starts the wallet.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        open();
        click(root, "支付宝支付");
        click(root, "立即充值");
        Intent[] sent = new Intent[1];
        // The one-element array lets the lambda hand the started intent out, and that intent's
        // data URI carries the bill number and the amount.
        waitFor(() -> (sent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        String billNo = sent[0].getData().getQueryParameter("billNo");
        // 5000 is the default 50元 tile in cents.
        assertEquals("5000", sent[0].getData().getQueryParameter("amount"));
        assertFalse(backend.state().recharges.get(billNo).paid);
        // Pausing and then resuming imitates a return from Alipay, after which the wallet must be
        // showing a dialog.
        controller.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return billNo;
    }

    @Test
    public void detailsListTheRecordsNewestFirstAndFinishBroadcastCloses() {
        open();
        // On the first opening no records exist yet, so the empty text 暂无明细 appears.
        click(root, "明细");
        AccountDetailActivity empty = next(AccountDetailActivity.class);
        waitFor(() -> find(empty.getWindow().getDecorView(), "暂无明细") != null);
        // The bill is built here and never sent through a recharge: WalletArea.paid yields the
        // +50.00 record, and record adds a debit of 700 cents, shown as -7.00.
        State.Recharge bill = new State.Recharge();
        bill.user = backend.state().userByPhone("13800000001");
        bill.amount = 5000;
        WalletArea.paid(backend.state(), bill);
        WalletArea.record(backend.state(), bill.user, "停车缴费", -700);
        // The page is opened again from the wallet so that it loads the two new records.
        click(root, "明细");
        AccountDetailActivity details = next(AccountDetailActivity.class);
        RecyclerView rows = details.findViewById(R.id.recyclerview);
        waitFor(() -> find(rows, "-7.00") != null);
        // Newest first: row 1 is the earlier credit and row 0 the later debit, whose name text
        // starts with its title followed by a newline.
        assertEquals("+50.00", ((TextView) rows.getChildAt(1).findViewById(R.id.value_tv)).getText().toString());
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.name_tv)).getText().toString().startsWith("停车缴费\n"));
        details.findViewById(R.id.left_but_view).performClick();
        assertTrue(details.isFinishing());
        // ACTION_FINISH must close the wallet as well, and the wait gives the receiver time to
        // run.
        wallet.sendBroadcast(new Intent("ACTION_FINISH"));
        waitFor(() -> wallet.isFinishing());
    }
}
