/*
 * Builds a dialog entirely in code: a centred message above a row of two equal-width buttons,
 * cancel on the left and ok on the right. Both buttons pass their clicks to one
 * OnClickBottomListener, and neither dismisses the dialog by itself. The setters return the dialog
 * so calls chain. payDialog chains them with fixed texts and wraps the caller's listener, so
 * either answer first dismisses the dialog, then passes the click on.
 */
package com.norlenor.carservice.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with a cancel and an ok button; payDialog asks, after an outside pay app, whether the user paid.
 */
public class CallPhoneDialog extends Dialog {

    /**
     * onNegtiveClick answers the cancel button, onPositiveClick the ok button.
     */
    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    private final TextView message;
    private final TextView ok;
    private final TextView cancel;
    /**
     * Null until setOnClickBottomListener runs; until then a click does nothing.
     */
    private OnClickBottomListener listener;

    public CallPhoneDialog(Context context) {
        super(context);
        // 16 dp in pixels, truncated: at density 2.0 this is 32 px, used for the outer padding and
        // the gap above the buttons.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        message = new TextView(context);
        message.setTextSize(15);
        message.setGravity(Gravity.CENTER);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setPadding(0, pad, 0, 0);
        cancel = button(context, "取消");
        ok = button(context, "确定");
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons);
        setContentView(root);
        // The field is read at click time, so a listener set after construction still receives the
        // clicks.
        cancel.setOnClickListener(v -> {
            if (listener != null) listener.onNegtiveClick();
        });
        ok.setOnClickListener(v -> {
            if (listener != null) listener.onPositiveClick();
        });
    }

    private static TextView button(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(15);
        view.setGravity(Gravity.CENTER);
        // This 24 is raw pixels, not scaled by density as pad is.
        view.setPadding(0, 24, 0, 24);
        // A width of 0 with weight 1 splits the row evenly between the two buttons.
        view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    public CallPhoneDialog setMessage(SpannableStringBuilder text) {
        message.setText(text);
        return this;
    }

    public CallPhoneDialog setOk(String text) {
        ok.setText(text);
        return this;
    }

    public CallPhoneDialog setCancel(String text) {
        cancel.setText(text);
        return this;
    }

    public CallPhoneDialog setOnClickBottomListener(OnClickBottomListener listener) {
        this.listener = listener;
        return this;
    }

    /** After an outside pay app: "did you pay?"; either answer closes the dialog. */
    public static void payDialog(Activity activity, OnClickBottomListener listener) {
        CallPhoneDialog dialog = new CallPhoneDialog(activity);
        dialog.setMessage(new SpannableStringBuilder("请确认支付是否已完成"))
                .setOk("已完成支付")
                .setCancel("未支付")
                .setOnClickBottomListener(new OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Dismissing first means the dialog is already gone when the caller's code
                        // runs.
                        dialog.dismiss();
                        // listener must not be null; a null one throws on the first click, after
                        // the dialog has closed.
                        listener.onPositiveClick();
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                        listener.onNegtiveClick();
                    }
                })
                .show();
    }
}
