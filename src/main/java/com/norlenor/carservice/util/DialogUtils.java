package com.norlenor.carservice.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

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
}
