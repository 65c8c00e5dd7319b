/*
 * assistActivity registers a global-layout listener on the activity's content view. Whenever the
 * visible window height changes, the listener reports whether the keyboard is hidden and how many
 * pixels of the root view are covered. Calls are made only on a change of height, so layout passes
 * at the same height stay silent.
 */
package com.norlenor.carservice.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Watches the screen's visible height and tells the listener when the soft keyboard shows or
 * hides (with the keyboard's height).
 */
public class AndroidWokrBackground {

    public interface KeyBoradHiddenListener {
        void onHidden(boolean isHidden, int height);
    }

    /**
     * Holds the last visible height seen. It starts at 0, so the first non-zero height is
     * reported.
     */
    private int lastVisible;

    public static void assistActivity(Activity activity, KeyBoradHiddenListener listener) {
        // The caller keeps no reference. The layout listener keeps the instance alive, because it
        // reads and writes lastVisible.
        new AndroidWokrBackground(activity, listener);
    }

    private AndroidWokrBackground(Activity activity, KeyBoradHiddenListener listener) {
        View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            content.getWindowVisibleDisplayFrame(r);
            int visible = r.bottom - r.top;
            if (visible == lastVisible) return;
            lastVisible = visible;
            int keyboard = content.getRootView().getHeight() - visible;
            // Counts as hidden when the covered part is at most a quarter of the root height. On a
            // 2000 px root, 400 px covered is hidden and 800 px is shown. The covered height is
            // passed in both cases.
            listener.onHidden(keyboard <= content.getRootView().getHeight() / 4, keyboard);
        });
    }
}
