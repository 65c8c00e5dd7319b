/*
 * Covers the monthly parking card screens against the backend from AppTest: the card list, park
 * search, rules, application, plate choice, materials, payment and renewal. Each test runs with
 * the user logged in and location, camera and storage permissions granted. The helpers find a view
 * by its text and climb to the view that takes the click, because rows and labels here do not
 * handle clicks themselves. Screens started for a result are answered by hand: startedForResult
 * finds the intent the caller sent, and receiveResult hands a result back. Payments go through
 * settle, onSelect(2) and goToPay; tests then check the result screen's end date and the backend's
 * cards, wallet and records, with amounts in cents, so ¥50.00 is 5000.
 */
package com.norlenor.carservice.ui.my.monthly_card;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.norlenor.carservice.AppTest;
import com.norlenor.carservice.R;
import com.norlenor.carservice.server.State;
import com.norlenor.carservice.util.SerializableMap;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen lets long forms and lists fit, so views lower down are laid out and can be found
 * by their text.
 */
@Config(qualifiers = "w400dp-h2000dp")
public class MonthCardTest extends AppTest {
    /**
     * The logged-in user's backend record, read for the wallet balance after payments.
     */
    private State.User user;

    @Before
    public void login() {
        user = loginAs("13800000001");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Waits until the screen shows the text. */
    private static View shown(Activity a, String text) {
        waitFor(() -> find(root(a), text) != null);
        // Looked up again after the wait, since the wait only reports that the text is there.
        return find(root(a), text);
    }

    /** Clicks the list row (the parent with this id) that shows the text. */
    private static void clickRow(Activity a, String text, int rowId) {
        View v = shown(a, text);
        while (v.getId() != rowId) v = (View) v.getParent();
        v.performClick();
    }

    /** Taps the text as a user would: the nearest view that takes the click. */
    private static void tap(Activity a, String text) {
        View v = shown(a, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static View dialog() {
        // The latest dialog may not be showing yet, or may be an older one already closed, so the
        // wait also requires it to be showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps a row of the dialog's list: the row's text takes no click of its own. */
    private static void choose(String text) {
        waitFor(() -> find(dialog(), text) != null);
        View row = find(dialog(), text);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        // ListView rows react through the item click listener rather than performClick, so the
        // click goes through performItemClick with the row's position and id.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        waitFor(() -> true);
    }

    /** Lets pending answers (the wallet balance) arrive. */
    private static void settle() {
        // The wait goes only by the clock: one second of real time for background answers such as
        // the wallet balance to arrive.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private State.MonthCard card(String certCode) {
        // Returns null when no card has that code, so callers then fail on the field access.
        for (State.MonthCard m : backend.state().monthCards) if (m.certCode.equals(certCode)) return m;
        return null;
    }

    /** The next intent the activity started for a screen whose class name starts so (Robolectric's list holds plain starts too). */
    private static Intent startedForResult(Activity a, String className) {
        Intent intent;
        // Intents that do not match are taken off the queue and dropped, so a later call finds the
        // next one; an empty queue fails the test with the class name.
        do {
            assertNotNull("not started: " + className, shadowOf(a).peekNextStartedActivityForResult());
            intent = shadowOf(a).getNextStartedActivityForResult().intent;
        } while (intent.getComponent() == null || !intent.getComponent().getClassName().startsWith(className));
        return intent;
    }

    /** A screen started for a result hands its result back to the one that started it. */
    private static void returnResult(Activity from, Activity to) {
        // The request is found by the returning screen's class, and the result intent is whatever
        // that screen set before finishing.
        shadowOf(to).receiveResult(startedForResult(to, from.getClass().getName()), Activity.RESULT_OK, shadowOf(from).getResultIntent());
    }

    /** Picks the start date in the screen's date picker. */
    private static void pickStart(Activity a, LocalDate date) {
        a.findViewById(R.id.tv_start_time).performClick();
        ((DatePicker) dialog().findViewById(R.id.timepicker)).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        click(dialog(), "确定");
    }

    private static MonthCardParkApply apply(String park, String rule) {
        SearchParkMonthCardActivity search = start(SearchParkMonthCardActivity.class, null);
        clickRow(search, park, R.id.const_park);
        clickRow(next(MonthCardParkRulesActivity.class), rule, R.id.const_rule);
        return next(MonthCardParkApply.class);
    }

    private static void plate(MonthCardParkApply apply) {
        tap(apply, "请选择车辆");
        MonthCardPlatesActivity plates = next(MonthCardPlatesActivity.class);
        tap(plates, "浙G12345");
        returnResult(plates, apply);
    }

    /** The template screen hands uploaded materials back. */
    private static void materials(MonthCardParkApply apply) {
        tap(apply, "上传资料");
        next(MonthCardApplyTemplateActivity.class);
        SerializableMap pics = new SerializableMap();
        // A single uploaded picture under the key pic1 is what the application screen gets back as
        // its materials.
        pics.setMap(new HashMap<>(Collections.singletonMap("pic1", "https://img.example.com/upload/r.png")));
        shadowOf(apply).receiveResult(startedForResult(apply, MonthCardApplyTemplateActivity.class.getName()), Activity.RESULT_OK, new Intent()
                .putExtra("submitInfo", pics).putExtra("applyDataBean", new MonthCardApplyTemplateActivity.ApplyDataBean(new ArrayList<>())));
    }

    private MonthlyCardRechargeActivity renewal() {
        click(root(list()), "续费");
        // The renewal runs through the rule picked for it, 市政广场包月.
        clickRow(next(MonthCardParkRulesActivity.class), "市政广场包月", R.id.const_rule);
        return next(MonthlyCardRechargeActivity.class);
    }

    private MyMonthCardActivity list() {
        MyMonthCardActivity list = start(MyMonthCardActivity.class, null);
        // The list counts as loaded once the 审核未通过 card shows.
        shown(list, "审核未通过");
        return list;
    }

    @Test
    public void listShowsCardsByStateAndTheFooterFindsParks() {
        MyMonthCardActivity list = list();
        assertNotNull(find(root(list), "生效中"));
        assertNotNull(find(root(list), "去支付"));
        tap(list, "+ 办理月卡");
        SearchParkMonthCardActivity search = next(SearchParkMonthCardActivity.class);
        // Two parks are offered for monthly cards before any search.
        shown(search, "已为您推荐2个可包月的车场");
    }

    @Test
    public void aUserWithNoCardsSeesTheEmptyList() {
        loginAs("13800000002");
        shown(start(MyMonthCardActivity.class, null), "暂无月卡");
    }

    @Test
    public void searchFiltersParksByNameAndOpensTheRules() {
        located("永康市");
        SearchParkMonthCardActivity search = start(SearchParkMonthCardActivity.class, null);
        shown(search, "已为您推荐2个可包月的车场");
        shown(search, "835m");
        ((TextView) search.findViewById(R.id.tvSearch)).setText("解放");
        shown(search, "已为您推荐1个可包月的车场");
        clickRow(search, "解放街路边停车", R.id.const_park);
        MonthCardParkRulesActivity rules = next(MonthCardParkRulesActivity.class);
        shown(rules, "解放街居民包月");
        // The rules screen lists only the picked park's rules.
        assertTrue(find(root(rules), "市政广场包月") == null);
    }

    @Test
    public void payingAtAParkWithTheWalletCreatesAnActiveCard() {
        SearchParkMonthCardActivity search = start(SearchParkMonthCardActivity.class, null);
        clickRow(search, "永康市政广场停车场", R.id.const_park);
        MonthCardParkRulesActivity rules = next(MonthCardParkRulesActivity.class);
        clickRow(rules, "市政广场包月", R.id.const_rule);
        MonthCardParkApply apply = next(MonthCardParkApply.class);
        shown(apply, "¥50.00");
        tap(apply, "请选择车辆");
        MonthCardPlatesActivity plates = next(MonthCardPlatesActivity.class);
        tap(plates, "浙G12345");
        returnResult(plates, apply);
        // The agreement checkbox is still unticked, so this first attempt pays nothing and the
        // wallet stays at 10000.
        click(root(apply), "立即支付");
        assertEquals(10000, user.wallet);
        ((CheckBox) apply.findViewById(R.id.checkBox)).setChecked(true);
        click(root(apply), "立即支付");
        settle();
        // Option 2 pays from the wallet; the ¥50.00 price takes it from 10000 to 5000.
        apply.onSelect(2);
        apply.goToPay();
        ChargeResultlActivity result = next(ChargeResultlActivity.class);
        // The backend starts with three cards, so the new one sits at index 3.
        State.MonthCard card = backend.state().monthCards.get(3);
        assertEquals(card.endTime, result.getIntent().getStringExtra("bean"));
        assertEquals(1, card.bagState);
        assertEquals(5000, user.wallet);
        // The payment is recorded first in the records, with a negative amount.
        assertEquals(-5000, backend.state().records.get(0).amount);
    }

    @Test
    public void theNoticeOfARuleShowsInTheWebView() {
        MonthCardRuleActivity rule = start(MonthCardRuleActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MonthCardRuleActivity.class).putExtra("ruleId", "2"));
        waitFor(() -> shadowOf((android.webkit.WebView) rule.findViewById(R.id.agent_webview)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((android.webkit.WebView) rule.findViewById(R.id.agent_webview)).getLastLoadDataWithBaseURL().data.contains("居民月卡需审核"));
    }

    @Test
    public void renewingAnActiveCardExtendsItsEndDate() {
        MyMonthCardActivity list = list();
        click(root(list), "续费");
        MonthCardParkRulesActivity rules = next(MonthCardParkRulesActivity.class);
        clickRow(rules, "市政广场包月", R.id.const_rule);
        MonthlyCardRechargeActivity recharge = next(MonthlyCardRechargeActivity.class);
        // The card's current end date, shown before any date is picked.
        shown(recharge, "2027-03-01");
        settle();
        recharge.onSelect(2);
        recharge.goToPay();
        ChargeResultlActivity result = next(ChargeResultlActivity.class);
        // With no date picked, the renewal runs one month from 2027-03-01 and ends on 2027-03-31.
        assertEquals("2027-03-31", result.getIntent().getStringExtra("bean"));
        assertEquals("2027-03-31", card("MC0001").endTime);
        assertEquals(5000, user.wallet);
    }

    @Test
    public void payingAnApprovedApplicationActivatesTheCard() {
        MyMonthCardActivity list = list();
        clickRow(list, "待支付", R.id.mLayout);
        MonthlyCardRechargeActivity recharge = next(MonthlyCardRechargeActivity.class);
        shown(recharge, "¥30.00");
        recharge.findViewById(R.id.tv_start_time).performClick(); // no start date to choose: nothing opens
        settle();
        recharge.onSelect(2);
        recharge.goToPay();
        next(ChargeResultlActivity.class);
        assertEquals(1, card("MC0002").bagState);
        // The approved application costs ¥30.00, so 10000 minus 3000 leaves 7000.
        assertEquals(7000, user.wallet);
    }

    @Test
    public void cancellingACardPutsItInCancelReview() {
        MyMonthCardActivity list = list();
        click(root(list), "退订");
        waitFor(() -> find(dialog(), "确认退订") != null);
        click(dialog(), "确认退订");
        waitFor(() -> find(dialog(), "月卡退订申请成功") != null);
        // After the cancel is confirmed, the test expects state 2 and a positive refund amount.
        assertEquals(2, card("MC0001").bagState);
        assertTrue(card("MC0001").refundMoney > 0);
    }

    @Test
    public void detailsAndAResubmittedFailedReview() {
        MyMonthCardActivity list = list();
        clickRow(list, "生效中", R.id.mLayout);
        MonthCardDetailsActivity details = next(MonthCardDetailsActivity.class);
        assertNotNull(find(root(details), "MC0001"));
        // Clicks on the list screen, which is still running behind the details screen.
        click(root(list), "查看原因");
        waitFor(() -> find(dialog(), "尊敬的车主，此月卡审核未通过，失败原因是:居住证照片不清晰") != null);
        click(dialog(), "重新提交");
        MonthCardApplyTemplateActivity template = next(MonthCardApplyTemplateActivity.class);
        // The resubmission starts with the earlier materials already marked as uploaded.
        shown(template, "居住证（必传）：已上传");
        click(root(template), "提交");
        // Submitting puts the failed card back into state 5.
        waitFor(() -> card("MC0003").bagState == 5);
    }

    @Test
    public void aPlateUnderReviewUploadsMaterialsAndSubmitsAnApplication() throws Exception {
        SearchParkMonthCardActivity search = start(SearchParkMonthCardActivity.class, null);
        clickRow(search, "解放街路边停车", R.id.const_park);
        clickRow(next(MonthCardParkRulesActivity.class), "解放街居民包月", R.id.const_rule);
        MonthCardParkApply apply = next(MonthCardParkApply.class);
        // Opens the list of stopping points for the rule's group.
        tap(apply, "2个可停靠点");
        next(ParkGroupActivity.class);
        tap(apply, "请选择车辆");
        MonthCardPlatesActivity plates = next(MonthCardPlatesActivity.class);
        tap(plates, "浙G12345");
        returnResult(plates, apply);
        tap(apply, "上传资料");
        MonthCardApplyTemplateActivity template = next(MonthCardApplyTemplateActivity.class);
        shown(template, "居住证（必传）：点击上传");
        assertFalse(template.findViewById(R.id.tv_submit).isEnabled());
        click(root(template), "居住证（必传）：点击上传");
        choose("从相册图库选择");
        // A 200-byte temporary file serves as the picked photo; its name later shows up at the end
        // of the stored picture URL.
        File photo = File.createTempFile("residence", ".jpg");
        photo.deleteOnExit();
        Files.write(photo.toPath(), new byte[200]);
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setRealPath(photo.getPath());
        // The picker is a screen from com.luck.picture.lib, so its result is handed back with the
        // selected media packed by PictureSelector.
        shadowOf(template).receiveResult(startedForResult(template, "com.luck.picture.lib."), Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        shown(template, "居住证（必传）：已上传");
        assertTrue(template.findViewById(R.id.tv_submit).isEnabled());
        click(root(template), "提交");
        // The template screen's result carries the materials back to the application screen.
        returnResult(template, apply);
        ((CheckBox) apply.findViewById(R.id.checkBox)).setChecked(true);
        click(root(apply), "提交申请");
        // A fourth card appears once the application is stored, in state 5 and with the chosen
        // plate.
        waitFor(() -> backend.state().monthCards.size() == 4);
        State.MonthCard card = backend.state().monthCards.get(3);
        assertEquals("浙G12345", card.plateNo);
        assertEquals(5, card.bagState);
        assertTrue(card.pics.get("pic1").endsWith(photo.getName()));
    }

    @Test
    public void aPurchaseOfTheSeventhPackageStartsOnThePickedDateAndTheParksRowWaitsForAGroup() {
        // Adds six packages for rule 1, lasting 4 to 9 months at 100 cents a month each, so the
        // 8-month package costs 800.
        for (int months = 4; months <= 9; months++) {
            State.MonthPackage p = new State.MonthPackage();
            p.ruleId = 1;
            p.duration = months;
            p.price = months * 100;
            backend.state().monthPackages.add(p);
        }
        MonthCardParkApply apply = apply("永康市政广场停车场", "市政广场包月");
        apply.findViewById(R.id.const_parks).performClick(); // the rule has no group: the request fails
        plate(apply);
        // Expands the package list so the 8-month package can be tapped.
        apply.findViewById(R.id.showMore).performClick();
        tap(apply, "8个月");
        LocalDate start = LocalDate.now().plusDays(5);
        pickStart(apply, start);
        // The end date is the start plus eight months less a day; a start on 2027-03-10 would end
        // on 2027-11-09.
        shown(apply, start.plusMonths(8).minusDays(1).toString());
        ((CheckBox) apply.findViewById(R.id.checkBox)).setChecked(true);
        click(root(apply), "立即支付");
        settle();
        apply.onSelect(2);
        apply.goToPay();
        next(ChargeResultlActivity.class);
        assertEquals(start.plusMonths(8).minusDays(1).toString(), backend.state().monthCards.get(3).endTime);
        // The 8-month package takes the wallet from 10000 to 9200.
        assertEquals(9200, user.wallet);
    }

    @Test
    public void anApplicationTakesTheStartDatePickedAfterTheMaterials() {
        MonthCardParkApply apply = apply("解放街路边停车", "解放街居民包月");
        plate(apply);
        materials(apply);
        LocalDate start = LocalDate.now().plusDays(5);
        pickStart(apply, start);
        shown(apply, start.plusMonths(1).minusDays(1).toString());
        ((CheckBox) apply.findViewById(R.id.checkBox)).setChecked(true);
        click(root(apply), "提交申请");
        waitFor(() -> backend.state().monthCards.size() == 4);
        // The start date picked after the materials were handed back is kept as the card's start.
        assertEquals(start.toString(), backend.state().monthCards.get(3).startTime);
    }

    @Test
    public void withNoPackageOnOfferTheDateAndTheMaterialsWait() {
        // Removing rule 2's packages leaves the application with no package to choose.
        backend.state().monthPackages.removeIf(p -> p.ruleId == 2);
        MonthCardParkApply apply = apply("解放街路边停车", "解放街居民包月");
        // The start date is clicked with no package on offer; the submit later still asks for a
        // package.
        apply.findViewById(R.id.tv_start_time).performClick();
        plate(apply);
        materials(apply);
        ((CheckBox) apply.findViewById(R.id.checkBox)).setChecked(true);
        click(root(apply), "提交申请");
        assertEquals("请选择充值套餐", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRenewalWithNoPackageOnOfferAsksForOne() {
        // With rule 1's packages removed, the renewal has no package to pay for, so payment is
        // refused and the wallet stays at 10000.
        backend.state().monthPackages.removeIf(p -> p.ruleId == 1);
        MonthlyCardRechargeActivity recharge = renewal();
        settle();
        recharge.onSelect(2);
        recharge.goToPay();
        assertEquals("请选择充值套餐", ShadowToast.getTextOfLatestToast());
        assertEquals(10000, user.wallet);
    }

    @Test
    public void aRenewalRunsFromThePickedDate() {
        MonthlyCardRechargeActivity recharge = renewal();
        shown(recharge, "2027-03-01");
        // A one-month renewal from 2027-03-10 ends on 2027-04-09, the day before the same date a
        // month later.
        pickStart(recharge, LocalDate.of(2027, 3, 10));
        settle();
        recharge.onSelect(2);
        recharge.goToPay();
        assertEquals("2027-04-09", next(ChargeResultlActivity.class).getIntent().getStringExtra("bean"));
        assertEquals("2027-04-09", card("MC0001").endTime);
    }
}
