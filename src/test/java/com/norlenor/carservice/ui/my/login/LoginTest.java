/*
 * Drives the code login and password login screens against the backend from AppTest. open calls
 * agreed(), then builds and resumes LoginActivity and keeps its controller, so tests can pause,
 * stop and restart it. typeCode asks for a code through the button and types the one the backend
 * recorded for that phone. submitAgreed ticks the agreement box before submitting. Tests then
 * check the screen started next, the token and phone kept in FunUtils, the header set in
 * EasyConfig, toasts, and the backend's users and tokens.
 */
package com.norlenor.carservice.ui.my.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.http.EasyConfig;
import com.norlenor.carservice.AppTest;
import com.norlenor.carservice.R;
import com.norlenor.carservice.server.State;
import com.norlenor.carservice.ui.MainActivity;
import com.norlenor.carservice.ui.common.ViewDocActivity;
import com.norlenor.carservice.ui.home.AddCarActivity;
import com.norlenor.carservice.util.FunUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    /**
     * Kept so tests can drive the activity's lifecycle after setup; open fills this field and
     * login together.
     */
    private ActivityController<LoginActivity> controller;
    private LoginActivity login;

    private LoginActivity open() {
        agreed();
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        return login = controller.get();
    }

    private TextView view(int id) {
        return login.findViewById(id);
    }

    /** Asks for a code as the user would and types what the backend sent. */
    private void typeCode(String phone) {
        ((EditText) view(R.id.phone_et)).setText(phone);
        view(R.id.verifyCode_tv).performClick();
        // The code comes through a request, so the test waits until the backend holds one for this
        // phone before reading it.
        waitFor(() -> backend.lastCode(phone) != null);
        ((EditText) view(R.id.verity_code_et)).setText(backend.lastCode(phone));
    }

    private void submitAgreed() {
        ((CheckBox) view(R.id.checkTv)).setChecked(true);
        view(R.id.submit).performClick();
    }

    @Test
    public void codeButtonNeedsElevenDigitsThenCountsDown() {
        open();
        ((EditText) view(R.id.phone_et)).setText("1390000000");
        assertFalse(view(R.id.verifyCode_tv).isEnabled());
        typeCode("13900000009");
        // Once the code request is sent, the label turns into the seconds countdown, and the
        // button stays disabled while it runs.
        waitFor(() -> view(R.id.verifyCode_tv).getText().toString().endsWith("秒后重新获取"));
        assertFalse(view(R.id.verifyCode_tv).isEnabled());
        assertTrue(view(R.id.submit).isEnabled());
        // The countdown ends while the app is in the background: back, a new code can be asked for.
        controller.pause().stop();
        // An hour of looper time passes while the screen is stopped, far longer than the
        // countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        controller.restart().resume();
        assertTrue(view(R.id.verifyCode_tv).isEnabled());
        assertEquals(login.getString(R.string.login_get_code), view(R.id.verifyCode_tv).getText().toString());
    }

    @Test
    public void submitWithoutAgreementShowsTheTipsAndSendsNothing() {
        open();
        typeCode("13900000009");
        // The agreement box is left unticked, so submitting shows the tips dialog instead of
        // logging in.
        view(R.id.submit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertNotNull(find(dialog.getWindow().getDecorView(), login.getString(R.string.login_agreement_tips)));
        // Lets pending work run before checking that no token was stored, either on the device or
        // in the backend.
        waitFor(() -> true);
        assertEquals("", FunUtils.INSTANCE.getToken());
        assertTrue(backend.state().tokens.isEmpty());
    }

    @Test
    public void newUserReportsTheCityThenAddsACar() {
        open();
        typeCode("13900000009");
        submitAgreed();
        AddCarActivity addCar = next(AddCarActivity.class);
        // A new user is sent on to add a car, with the mDriverId extra set to true.
        assertTrue(addCar.getIntent().getBooleanExtra("mDriverId", false));
        State.User user = backend.state().userByPhone("13900000009");
        // The token saved on the device belongs to the new user in the backend.
        assertEquals(user, backend.state().userByToken(FunUtils.INSTANCE.getToken()));
        assertEquals("永康", user.city);
        // The same token goes out as the X-Token header on later requests.
        assertEquals(FunUtils.INSTANCE.getToken(), EasyConfig.getInstance().getHeaders().get("X-Token"));
    }

    @Test
    public void knownUserWithACarGoesHome() {
        open();
        typeCode("13800000001");
        submitAgreed();
        next(MainActivity.class);
        assertEquals("13800000001", FunUtils.INSTANCE.getPhoneNum());
    }

    @Test
    public void knownUserWithoutACarAddsOneAfterTheCityReport() throws InterruptedException {
        open();
        typeCode("13800000002");
        submitAgreed();
        // Task by task: a finished screen is destroyed before the next one, as Android does, and
        // with it the requests its presenter still waits on.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Allows up to 30 s of real time; past that, the test fails with "no screen opened".
        long end = System.currentTimeMillis() + 30_000;
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
            assertTrue("no screen opened", System.currentTimeMillis() < end);
            // Once login is finishing it is destroyed here, taking its presenter's pending
            // requests with it, as on a device.
            if (login.isFinishing() && !login.isDestroyed()) controller.destroy();
            // When the main looper is idle the remaining work is on background threads, so the
            // test sleeps briefly instead of spinning.
            if (looper.isIdle()) Thread.sleep(5);
            else looper.runOneTask();
        }
        assertTrue(next(AddCarActivity.class).getIntent().getBooleanExtra("mDriverId", false));
    }

    @Test
    public void passwordLoginChecksThePasswordThenGoesHome() {
        open();
        view(R.id.login_psw_tv).performClick();
        LoginWithPswActivity psw = next(LoginWithPswActivity.class);
        ((EditText) psw.findViewById(R.id.phone_et)).setText("13800000001");
        // With a phone number but no password, submit stays disabled.
        assertFalse(psw.findViewById(R.id.submit).isEnabled());
        ((EditText) psw.findViewById(R.id.password_et)).setText("abc124");
        click(psw.getWindow().getDecorView(), "登录");
        // abc124 is wrong for this user, so the backend refuses it and no token is saved.
        waitFor(() -> "手机号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("", FunUtils.INSTANCE.getToken());
        ((EditText) psw.findViewById(R.id.password_et)).setText("abc123");
        click(psw.getWindow().getDecorView(), "登录");
        // On a device the next screen takes the place of both login screens (the host keeps them).
        assertTrue((next(MainActivity.class).getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // abc123 is accepted, and the stored token maps back to the same user.
        assertEquals(backend.state().userByPhone("13800000001"), backend.state().userByToken(FunUtils.INSTANCE.getToken()));
    }

    @Test
    public void wrongCodeIsRefusedWithTheBackendsMessage() {
        open();
        typeCode("13800000001");
        ((EditText) view(R.id.verity_code_et)).setText("000000".equals(backend.lastCode("13800000001")) ? "111111" : "000000");
        submitAgreed();
        waitFor(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("", FunUtils.INSTANCE.getToken());
    }

    @Test
    public void linksOpenTheirPages() {
        open();
        view(R.id.service_tv).performClick();
        assertEquals("服务条款", next(ViewDocActivity.class).getIntent().getStringExtra("title"));
        view(R.id.login_psw_tv).performClick();
        next(LoginWithPswActivity.class);
        // The WeChat button is on the code login screen; with no WeChat client installed, clicking
        // it only shows a toast.
        login.findViewById(R.id.wechat).performClick();
        assertEquals("未安装微信客户端，请先下载", ShadowToast.getTextOfLatestToast());
    }
}
