/*
 * Text view with one helper that sets its background colour from an on/off flag.
 */
package com.norlenor.carservice.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A button-like text whose background tells whether it can be pressed.
 */
public class ExchangeTextView extends AppCompatTextView {

    public ExchangeTextView(Context context) {
        super(context);
    }

    public ExchangeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Changes colours only; enabled or clickable state is left to the caller.
     */
    public void setTvBackground(boolean active) {
        // One opaque colour for active, another for inactive; the text is white in both cases.
        setBackgroundColor(active ? 0xFF218FF0 : 0xFFCACCD3);
        setTextColor(Color.WHITE);
    }
}
