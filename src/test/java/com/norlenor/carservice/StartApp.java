package com.norlenor.carservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.norlenor.carservice.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the backend replacement on loopback, then the app from its launcher
 * under Robolectric, following the screens it opens; taps the texts given in start.taps, in order,
 * as a user would; prints the screen shown with its texts and writes target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static Backend backend;

    @BeforeClass
    public static void backend() {
        backend = new Backend(Integer.getInteger("start.port", 0));
        backend.start();
        System.setProperty("carservice.server", backend.url());
        System.out.println("Backend at " + backend.url());
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Deque<String> taps = new ArrayDeque<>();
        for (String tap : System.getProperty("start.taps", "").split(",")) {
            if (!tap.trim().isEmpty()) taps.add(tap.trim());
        }
        List<ActivityController<?>> stack = new ArrayList<>();
        int shot = 0;
        long quiet = 0;
        while (quiet < 8000) {
            if (intent != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                stack.add(Robolectric.buildActivity(type, intent).setup());
                intent = null;
                quiet = 0;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
            quiet += 100;
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            stack.removeIf(c -> c.get().isFinishing() || c.get().isDestroyed());
            if (stack.isEmpty() && intent == null) {
                System.out.println("== The app closed itself. " + toast());
                return;
            }
            if (intent == null && !taps.isEmpty() && quiet >= 1000) {
                View root = top(stack);
                View view = AppTest.find(root, taps.peek());
                if (view != null) {
                    report(stack, shot++);
                    System.out.println("== Tap \"" + taps.poll() + "\"");
                    view.performClick();
                    quiet = 0;
                }
            }
        }
        report(stack, shot);
    }

    private static View top(List<ActivityController<?>> stack) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        return stack.get(stack.size() - 1).get().getWindow().getDecorView();
    }

    private static void report(List<ActivityController<?>> stack, int n) throws Exception {
        Activity activity = stack.get(stack.size() - 1).get();
        View decor = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(decor, texts);
        System.out.println("== Screen: " + activity.getClass().getSimpleName() + "\n" + texts);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            StringBuilder dialogTexts = new StringBuilder();
            collect(window, dialogTexts);
            System.out.println("== Dialog on top:\n" + dialogTexts);
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        String toast = toast();
        if (!toast.isEmpty()) System.out.println(toast);
        File file = new File(System.getProperty("start.out", "target"), "screen-" + n + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Picture: " + file.getAbsolutePath());
    }

    private static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? "" : "== Toast: " + text;
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
