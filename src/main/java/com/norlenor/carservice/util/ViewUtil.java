package com.norlenor.carservice.util;

import android.app.Dialog;
import android.view.Window;

import androidx.annotation.LayoutRes;

/**
 * Shows a dialog with a layout of its own and keeps it, so the page can dismiss it on leaving.
 */
public class ViewUtil {

    private static Dialog dialog;

    public static void showCustomDialog(Dialog customDialog, @LayoutRes int layoutId, boolean cancelable) {
        dismissDialog();
        dialog = customDialog;
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(layoutId);
        customDialog.setCancelable(cancelable);
        customDialog.setCanceledOnTouchOutside(cancelable);
        customDialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
