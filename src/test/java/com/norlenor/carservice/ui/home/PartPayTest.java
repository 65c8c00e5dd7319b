/*
 * Pays single parking orders through the three pay activities: PartPayActivity, PartPayActivity1,
 * and PartPayActivity11. Each one reads its order and park ids from differently named extras.
 * Tests check screen amounts against backend money in hundredths (8.00 shows as 800, and the
 * wallet's 10000 as 100.00). They cover the coupon chooser, wallet payment, a short balance,
 * Alipay and WeChat bills that stay unpaid, and payments confirmed only by a second state check.
 * payIntent and text are static so that other tests can build pay intents and read texts.
 */
package com.norlenor.carservice.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlenor.carservice.AppTest;
import com.norlenor.carservice.R;
import com.norlenor.carservice.ben.HomePartOrderBean;
import com.norlenor.carservice.server.PayArea;
import com.norlenor.carservice.server.State;

import com.norlenor.carservice.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying one parking order (O1001 of 浙G12345, 200 minutes at P001: 8.00 yuan; coupon C01 takes 1.00 off). */
public class PartPayTest extends AppTest {

    static Intent payIntent(String orderId, String parkId) {
        // Gson fills only orderId and parkId, leaving the bean's other fields at their defaults.
        HomePartOrderBean bean = new Gson().fromJson("{\"orderId\":\"" + orderId + "\",\"parkId\":\"" + parkId + "\"}", HomePartOrderBean.class);
        return new Intent(RuntimeEnvironment.getApplication(), PartPayActivity.class).putExtra("bean", bean);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    PayArea.Order order(String id) {
        for (PayArea.Order o : backend.state().orders) if (o.orderId.equals(id)) return o;
        // The error names the missing order id.
        throw new AssertionError(id);
    }

    private PartPayActivity open(String orderId, String parkId) {
        PartPayActivity a = start(PartPayActivity.class, payIntent(orderId, parkId));
        // open returns only after both the amount due and the wallet balance have loaded, since
        // the tests tap pay right away.
        waitFor(() -> text(a, R.id.tvMoney).startsWith("应付费用") && text(a, R.id.tvWalletPay).contains("余额"));
        return a;
    }

    @Test
    public void choosingTheFreeCouponLeavesNothingToPayAndPaysWithoutMoney() {
        State.User user = loginAs("13800000001");
        PartPayActivity pay = open("O1001", "P001");
        // 8.00 minus the 1.00 coupon that is chosen by default leaves 7.00 due.
        assertEquals("应付费用: ¥7.00", text(pay, R.id.tvMoney));
        assertEquals("停车券1元", text(pay, R.id.tvCard));
        assertEquals("￥8.00", text(pay, R.id.tvTotalMoney));
        assertEquals("浙G12345", text(pay, R.id.tvCarCode));

        pay.findViewById(R.id.couponsLayout).performClick();
        ChooseCouponActivity chooser = next(ChooseCouponActivity.class);
        waitFor(() -> find(chooser.getWindow().getDecorView(), "免费停车券") != null);
        ((android.view.View) find(chooser.getWindow().getDecorView(), "免费停车券").getParent()).performClick();
        // Robolectric does not pass results between activities, so the chooser's result is handed
        // to the pay screen by hand.
        shadowOf(pay).receiveResult(new Intent(pay, ChooseCouponActivity.class), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        waitFor(() -> text(pay, R.id.tvMoney).equals("应付费用: ¥0.00"));
        assertEquals("免费停车券", text(pay, R.id.tvCard));

        click(pay.getWindow().getDecorView(), "去支付");
        next(PayResultActivity.class);
        waitFor(pay::isFinishing);
        assertEquals(0, PayArea.due(backend.state(), order("O1001")));
        assertEquals(10000, user.wallet);
        // The free coupon is the second one, and only it is marked used.
        assertTrue(backend.state().coupons.get(1).used);
    }

    @Test
    public void walletPaysTheOrderAndTakesTheBalanceDown() {
        State.User user = loginAs("13800000001");
        PartPayActivity pay = open("O1001", "P001");
        click(pay.getWindow().getDecorView(), "去支付");
        PayResultActivity result = next(PayResultActivity.class);
        assertEquals("¥7.00", text(result, R.id.tvResultMoney));
        waitFor(pay::isFinishing);
        // 10000 − 700 = 9300, and the wallet record holds the payment as −700.
        assertEquals(9300, user.wallet);
        assertEquals(0, PayArea.due(backend.state(), order("O1001")));
        assertTrue(backend.state().coupons.get(0).used);
        assertEquals(-700, backend.state().records.get(0).amount);
    }

    @Test
    public void notEnoughBalancePaysNothing() {
        State.User user = loginAs("13800000001");
        // 600 is less than the 700 due.
        user.wallet = 600;
        PartPayActivity pay = open("O1001", "P001");
        click(pay.getWindow().getDecorView(), "去支付");
        assertEquals("钱包余额不足以抵扣当前费用,请选择其他付款方式", ShadowToast.getTextOfLatestToast());
        assertEquals(600, user.wallet);
        // The due amount stays at the full 800, because the coupon is not consumed when payment
        // fails.
        assertEquals(800, PayArea.due(backend.state(), order("O1001")));
    }

    @Test
    public void alipayAndWechatEndUnpaidUnderTheHost() {
        loginAs("13800000001");
        PartPayActivity pay = open("O1002", "P002");
        assertEquals("应付费用: ¥2.00", text(pay, R.id.tvMoney));
        click(pay.getWindow().getDecorView(), "支付宝");
        click(pay.getWindow().getDecorView(), "去支付");
        // The Alipay tap creates the single bill that the checks below read.
        waitFor(() -> backend.state().bills.size() == 1);
        click(pay.getWindow().getDecorView(), "微信");
        click(pay.getWindow().getDecorView(), "去支付");
        assertFalse(backend.state().bills.values().iterator().next().paid);
        assertEquals(300, PayArea.due(backend.state(), order("O1002")));
        // The order still owes 300 and no result page opens, so the pay screen stays.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void otherVersionsLoadTheirOrderFromTheirExtrasAndPayByWallet() {
        State.User user = loginAs("13800000001");
        // PartPayActivity11 takes orderId and parkId, and PartPayActivity1 takes in_unid and
        // park_id.
        PartPayActivity11 v11 = start(PartPayActivity11.class, new Intent().putExtra("orderId", "O1002").putExtra("parkId", "P002"));
        waitFor(() -> text(v11, R.id.tvTotalMoney).equals("3.00元"));
        PartPayActivity1 v1 = start(PartPayActivity1.class, new Intent().putExtra("in_unid", "O1002").putExtra("park_id", "P002"));
        waitFor(() -> text(v1, R.id.tvTotalMoney).equals("3.00元") && text(v1, R.id.tvWalletPay).contains("100.00"));
        click(v1.getWindow().getDecorView(), "去支付");
        waitFor(v1::isFinishing);
        next(PayResultActivity.class);
        // 10000 − 9800 = 200, the 2.00 the pay screen showed as due on this 3.00 order, and the
        // order owes nothing afterwards.
        assertEquals(9800, user.wallet);
        assertEquals(0, PayArea.due(backend.state(), order("O1002")));
    }

    @Test
    public void aPaymentReportedUnpaidAtItsFirstCheckIsConfirmedByTheNext() {
        loginAs("13800000001");
        PartPayActivity1 v1 = start(PartPayActivity1.class, new Intent().putExtra("in_unid", "O1002").putExtra("park_id", "P002"));
        waitFor(() -> text(v1, R.id.tvMoney).equals("应付费用: ¥2.00") && text(v1, R.id.tvWalletPay).contains("100.00"));
        backend.state().settlingChecks = 1; // each payment reports unpaid at its first state check
        click(v1.getWindow().getDecorView(), "去支付"); // wallet
        waitFor(v1::isFinishing);
        // The second payment uses the free coupon instead of the wallet.
        PartPayActivity1 free = start(PartPayActivity1.class, new Intent().putExtra("in_unid", "O1001").putExtra("park_id", "P001"));
        waitFor(() -> text(free, R.id.tvMoney).equals("应付费用: ¥0.00")); // the free coupon
        // The flag is set again before each payment, so every pay screen meets one unpaid answer.
        backend.state().settlingChecks = 1;
        click(free.getWindow().getDecorView(), "去支付");
        waitFor(free::isFinishing);
        PartPayActivity11 v11 = start(PartPayActivity11.class, new Intent().putExtra("orderId", "O2001").putExtra("parkId", "P002"));
        waitFor(() -> text(v11, R.id.tvMoney).equals("应付费用: ¥2.00") && text(v11, R.id.tvWalletPay).contains("余额"));
        backend.state().settlingChecks = 1;
        click(v11.getWindow().getDecorView(), "去支付");
        waitFor(v11::isFinishing);
        PartPayActivity pay = open("O2002", "P001");
        backend.state().settlingChecks = 1;
        click(pay.getWindow().getDecorView(), "去支付");
        waitFor(pay::isFinishing);
    }

    @Test
    public void wechatPayResultIsHandedOnAndTheStateCheckFindsTheBillUnpaid() {
        loginAs("13800000001");
        PartPayActivity11 pay = start(PartPayActivity11.class, new Intent().putExtra("orderId", "O1002").putExtra("parkId", "P002"));
        waitFor(() -> text(pay, R.id.tvTotalMoney).equals("3.00元"));
        click(pay.getWindow().getDecorView(), "微信");
        click(pay.getWindow().getDecorView(), "去支付");
        waitFor(() -> backend.state().bills.size() == 1);
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // WXPayEntryActivity is handed a success response, but the backend bill stays unpaid, so
        // the state check fails with 支付失败....
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
        waitFor(() -> "支付失败...".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(backend.state().bills.values().iterator().next().paid);
        assertFalse(pay.isFinishing());
    }
}
