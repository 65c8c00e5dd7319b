package com.norlenor.carservice.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * Small ready-made dialogs.
 */
public class DialogUtils {

    /**
     * A message with one confirm button; the listener (may be null) runs on confirm.
     */
    public static AlertDialog showConfirmDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", listener)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * Title, message and two buttons: confirm runs onConfirm, other runs onOther (either may be null).
     */
    public static AlertDialog showCustomDialog(Context context, String title, String message, String confirmText,
                                               String otherText, boolean cancelable, Runnable onOther, Runnable onConfirm) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(confirmText, (d, w) -> { if (onConfirm != null) onConfirm.run(); })
                .setNegativeButton(otherText, (d, w) -> { if (onOther != null) onOther.run(); })
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * A list of choices; the tapped one goes to the listener with its position and text.
     */
    public static AlertDialog showBottomChoiceDialog(Context context, String first, OnSelectListener listener) {
        return showChoices(context, new String[]{first}, listener);
    }

    public static AlertDialog showBottomChoiceDialog(Context context, String first, String second, OnSelectListener listener) {
        return showChoices(context, new String[]{first, second}, listener);
    }

    private static AlertDialog showChoices(Context context, String[] items, OnSelectListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(items, (d, which) -> listener.onSelect(which, items[which]))
                .create();
        dialog.show();
        return dialog;
    }
}
