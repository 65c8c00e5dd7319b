/*
 * Checks what the splash screen does at launch. On first launch it saves the start advert's image
 * and asks for consent. Declining finishes the app; agreeing opens the guide and then login. Later
 * launches go to login, to the main screen, or to AddCarActivity, depending on the token and
 * whether the user has a car. An unknown token is cleared, and a splash closed before its wait
 * ends opens nothing.
 */
package com.norlenor.carservice.ui.home;

import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.norlenor.carservice.AppTest;
import com.norlenor.carservice.R;
import com.norlenor.carservice.server.State;
import com.norlenor.carservice.ui.common.ViewDocActivity;
import com.norlenor.carservice.ui.my.login.LoginActivity;
import com.norlenor.carservice.util.FunUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTest {

    private Dialog privacyDialog() {
        // The consent dialog appears after start, so the test waits for the latest dialog to be
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstLaunchSavesTheStartAdvertAndAsksForConsent() {
        // A startUp advert with display type 2 is added before the splash starts, so its image is
        // the one saved.
        State.Advert advert = new State.Advert();
        advert.id = 7;
        advert.position = "startUp";
        advert.image = "https://img.example/start.png";
        advert.disType = 2;
        backend.state().adverts.add(advert);
        start(SplashActivity.class, null);
        TextView content = privacyDialog().findViewById(R.id.tvContent);
        assertEquals("https://img.example/start.png", FunUtils.INSTANCE.getStartAdvice());
        assertTrue(content.getText().toString().startsWith("我们对《隐私政策》以及《服务条款》"));
        // The consent text carries exactly two links, for the privacy policy and the service
        // terms.
        assertEquals(2, ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class).length);
    }

    @Test
    public void declineClosesTheAppWithoutConsent() {
        SplashActivity splash = start(SplashActivity.class, null);
        click(privacyDialog().getWindow().getDecorView(), "不同意");
        assertEquals("同意隐私协议后，才能正常使用我们的App!", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertFalse(FunUtils.INSTANCE.getIsAgree());
    }

    @Test
    public void agreeOnFirstLaunchOpensTheGuideThenLogin() {
        start(SplashActivity.class, null);
        click(privacyDialog().getWindow().getDecorView(), "同意并继续");
        assertTrue(FunUtils.INSTANCE.getIsAgree());
        GuideActivity guide = next(GuideActivity.class);
        click(guide.getWindow().getDecorView(), "立即体验");
        next(LoginActivity.class);
    }

    @Test
    public void laterLaunchWithoutTokenOpensLogin() {
        agreed();
        start(SplashActivity.class, null);
        next(LoginActivity.class);
    }

    @Test
    public void dialogLinksOpenTheirDocuments() {
        start(SplashActivity.class, null);
        TextView content = privacyDialog().findViewById(R.id.tvContent);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // The first link opens the privacy policy and the second opens the terms.
        links[0].onClick(content);
        ViewDocActivity privacy = next(ViewDocActivity.class);
        assertEquals("隐私政策", privacy.getIntent().getStringExtra("title"));
        assertTrue(privacy.getIntent().getStringExtra("url").endsWith("永康"));
        links[1].onClick(content);
        assertEquals("服务条款", next(ViewDocActivity.class).getIntent().getStringExtra("title"));
    }

    @Test
    public void laterLaunchWithATokenGoesHomeOrToAddCar() {
        loginAs("13800000001");
        start(SplashActivity.class, null);
        next(com.norlenor.carservice.ui.MainActivity.class);
        loginAs("13800000002");
        start(SplashActivity.class, null);
        // The second user has no car, so the splash opens AddCarActivity with mDriverId set to
        // true.
        assertTrue(next(AddCarActivity.class).getIntent().getBooleanExtra("mDriverId", false));
    }

    @Test
    public void leavingTheSplashWithinItsWaitOpensNothing() {
        agreed();
        // The splash is destroyed before three seconds of looper time pass, so its delayed start
        // must not fire.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anUnknownTokenLeadsToLogin() {
        agreed();
        FunUtils.INSTANCE.saveToken("stale");
        start(SplashActivity.class, null);
        next(LoginActivity.class);
        // A token the backend does not know is cleared to the empty string on the way to login.
        assertEquals("", FunUtils.INSTANCE.getToken());
    }
}
