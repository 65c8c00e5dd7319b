package com.norlenor.carservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlenor.carservice.server.Backend;
import com.norlenor.carservice.server.State;
import com.norlenor.carservice.util.FunUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the app's tests: the backend replacement on loopback, the login state, the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static int port;
    protected Backend backend;

    @BeforeClass
    public static void pointAppAtBackend() throws IOException {
        if (port == 0) {
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
        }
        System.setProperty("carservice.server", "http://127.0.0.1:" + port + "/");
    }

    @Before
    public void startBackend() {
        backend = new Backend(port);
        backend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty("carservice.lat");
        System.clearProperty("carservice.lng");
        System.clearProperty("carservice.city");
    }

    /** The AMap stand-in's location setting: a fix in this city. */
    protected static void located(String city) {
        System.setProperty("carservice.lat", "28.8888");
        System.setProperty("carservice.lng", "120.0470");
        System.setProperty("carservice.city", city);
    }

    /** Consent given and the guide seen, as on a later launch. */
    protected void agreed() {
        FunUtils.INSTANCE.saveIsAgree(true);
        FunUtils.INSTANCE.saveIsNew(false);
    }

    /** A logged-in seeded user: the backend knows the token, the app holds it. */
    protected State.User loginAs(String phone) {
        agreed();
        State.User user = backend.state().userByPhone(phone);
        String token = "test-" + phone;
        backend.state().tokens.put(token, user);
        FunUtils.INSTANCE.saveToken(token);
        FunUtils.INSTANCE.savePhoneNum(phone);
        return user;
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most thirty seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started: asserts its class and starts it as Android would. */
    protected static <T extends Activity> T next(Class<T> type) {
        Intent[] holder = new Intent[1];
        // Permission requests are started too; they are no screen of the app.
        waitFor(() -> (holder[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && holder[0].getComponent() != null);
        assertTrue(holder[0].getComponent().getClassName(), holder[0].getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, holder[0]).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the visible view that shows exactly this text. */
    protected static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list down, a row's height at a time, until a row shows this text (forty steps at most). */
    protected static void scrollTo(RecyclerView rows, String text) {
        for (int i = 0; i < 40 && find(rows, text) == null; i++) {
            rows.scrollBy(0, 100);
            waitFor(() -> true);
        }
    }

    protected static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
