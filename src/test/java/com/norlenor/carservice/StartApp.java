/*
 * Runs the app as a script rather than as an assertion. The class hooks filter stderr and start
 * the loopback backend, and the single test then loops over simulated time. Each pass starts any
 * activity the app asked for, advances the main looper and drops finished activities. Once the
 * screen has been still long enough, the pass performs the next queued tap or typing step. The run
 * stops after eight simulated seconds without a new activity or action, or when the app has no
 * activities left.
 */
package com.norlenor.carservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the backend replacement on loopback, then the app from its launcher
 * under Robolectric, following the screens it opens; does what start.taps says, in order, as a user would
 * (a view to tap, or view=text to type; {sms} types the code the backend sent to the number typed before);
 * prints each screen shown with its texts and writes target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static Backend backend;

    @BeforeClass
    public static void backend() throws Exception {
        // Installed before anything else runs, so the filter covers the whole run.
        System.setErr(withoutProcessNameTraces(System.err));
        // Integer.getInteger yields 0 when start.port is unset or not a number; the value goes to
        // Backend unchanged.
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
        // The launch intent for the app's own package names its launcher activity, so the run
        // begins where a tap on the icon would.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Deque<String> taps = new ArrayDeque<>();
        // Entries are trimmed and empty ones dropped: "a, ,b=1" gives the steps a and b=1, and an
        // unset property gives none.
        for (String tap : System.getProperty("start.taps", "").split(",")) {
            if (!tap.trim().isEmpty()) taps.add(tap.trim());
        }
        // Controllers of the live activities in start order; the last one is treated as the top
        // screen.
        List<ActivityController<?>> stack = new ArrayList<>();
        List<String> typed = new ArrayList<>();
        int shot = 0;
        // The view last reported, so a screen is printed once, before the first action on it,
        // rather than before every action.
        Object shown = null;
        // Simulated milliseconds since the last activity start or action; 8000 of them, that is
        // eighty idle passes, end the loop.
        long quiet = 0;
        while (quiet < 8000) {
            if (intent != null && intent.getComponent() == null) {
                // A page of the system or another app (a permission request, a browser): left unanswered.
                System.out.println("== Opens outside the app: " + intent);
            } else if (intent != null) {
                // asSubclass throws ClassCastException if the named class is not an Activity.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                stack.add(Robolectric.buildActivity(type, intent).setup());
                intent = null;
                quiet = 0;
            }
            // Advances the looper's clock by 100 ms and runs whatever falls due; the short real
            // sleep lets other threads make progress in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
            quiet += 100;
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Finished or destroyed activities leave the stack, which keeps the last entry
            // pointing at the visible screen.
            stack.removeIf(c -> c.get().isFinishing() || c.get().isDestroyed());
            if (stack.isEmpty() && intent == null) {
                System.out.println("== The app closed itself. " + toast());
                return;
            }
            // Actions wait for at least 1000 simulated ms of quiet with nothing left to start, so
            // a screen's own start-up work runs first.
            if (intent == null && !taps.isEmpty() && quiet >= 1000) {
                View root = top(stack);
                // Splits at the first '=' only, so "code=12=3" types 12=3 into code; a step
                // without '=' is a tap.
                String[] step = taps.peek().split("=", 2);
                View view = find(root, step[0]);
                String text = step.length < 2 ? null : step[1].equals("{sms}") ? smsCode(typed) : step[1];
                // A step whose view is missing, or whose {sms} code has not arrived yet, stays
                // queued and is retried on later passes until the quiet limit ends the run.
                if (view != null && (step.length < 2 || text != null)) {
                    if (root != shown) report(stack, shot++);
                    shown = root;
                    taps.poll();
                    if (text == null) {
                        System.out.println("== Tap \"" + step[0] + "\"");
                        view.performClick();
                    } else {
                        System.out.println("== Type \"" + text + "\" into \"" + step[0] + "\"");
                        ((TextView) view).setText(text);
                        typed.add(text);
                    }
                    quiet = 0;
                }
            }
        }
        report(stack, shot);
        for (String tap : taps) System.out.println("== Not done (not on the screen): \"" + tap + "\"");
    }

    /** The SMS code the backend sent during this run to a number typed before, as read off that phone. */
    private static String smsCode(List<String> typed) {
        // Walks the typed texts from newest to oldest and returns the first code the backend has
        // for one of them; with typed ["13800000001", "abc"] it asks about abc first, then about
        // the number.
        for (int i = typed.size() - 1; i >= 0; i--) {
            String code = backend.lastCode(typed.get(i));
            if (code != null) return code;
        }
        return null;
    }

    /** The visible view that shows this text or hint, or has this id name (a box with no text: checkTv). */
    private static View find(View view, String name) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && (((TextView) view).getText().toString().trim().equals(name)
                || name.equals(String.valueOf(((TextView) view).getHint())))) return view;
        if (view.getId() != View.NO_ID && name.equals(idName(view))) return view;
        // The search is depth-first in child order and the first match wins; a hidden group hides
        // all its children.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String idName(View view) {
        try {
            // Returns the bare entry name, such as tvCommit for R.id.tvCommit; ids made at run
            // time have no name and throw NotFoundException.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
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
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            StringBuilder dialogTexts = new StringBuilder();
            collect(window, dialogTexts);
            System.out.println("== Dialog on top:\n" + dialogTexts);
            // Dims the activity picture with translucent black before the dialog is drawn over it,
            // as a modal backdrop looks.
            canvas.drawColor(0x99000000);
            canvas.save();
            // Centres the dialog: a 1080 by 1920 screen and an 800 by 600 dialog shift it by 140
            // and 660.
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
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : "";
        if (view instanceof CompoundButton) {
            // Check boxes print as "[x] label" or "[ ] label", with the id name standing in for
            // missing text, as in "[x] checkTv".
            out.append("  [").append(((CompoundButton) view).isChecked() ? 'x' : ' ').append("] ")
                    .append(text.length() > 0 ? text : idName(view)).append('\n');
        } else if (text.length() > 0) {
            out.append("  ").append(text).append('\n');
        } else if (view instanceof EditText && ((EditText) view).getHint() != null) {
            out.append("  (").append(((EditText) view).getHint()).append(")\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * utilcode's process-name lookup reads /proc/(pid)/cmdline first and prints its failure: the host's pid is 0.
     * It then finds the name through the ActivityManager. Its trace is no part of a screen.
     */
    private static PrintStream withoutProcessNameTraces(PrintStream err) throws Exception {
        return new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();
            private boolean dropping;

            @Override
            public void write(int b) {
                line.write(b);
                if (b != '\n') return;
                String text = new String(line.toByteArray(), StandardCharsets.UTF_8);
                line.reset();
                // Dropping starts at a line naming /proc/0/cmdline and continues through the stack
                // lines that follow it, each starting with a tab and "at". The first other line
                // ends it and is printed.
                dropping = text.contains("/proc/0/cmdline") || dropping && text.startsWith("\tat ");
                if (!dropping) err.print(text);
            }
        }, true, "UTF-8");
    }
}
