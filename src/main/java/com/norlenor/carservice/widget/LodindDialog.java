/*
 * The constructor inflates dialog_loading and fills its text view, so changeContent works any time
 * after construction, whether the dialog shows or not.
 */
package com.norlenor.carservice.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.norlenor.carservice.R;

/**
 * Loading dialog: a spinner with a line of text, which the page can change while it shows.
 */
public class LodindDialog extends Dialog {

    private final TextView contentView;

    public LodindDialog(Context context, String content) {
        super(context);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        contentView = findViewById(R.id.tv_loading_content);
        contentView.setText(content);
        // Taps outside do not close it, but back still does, since cancelable keeps its default.
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            // Clears the window's default background so only the layout's own drawing shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void showDialog() {
        show();
    }

    public void changeContent(String content) {
        contentView.setText(content);
    }
}
