package com.norlenor.carservice.util;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * Colour resources as colour values, with the application context given at start.
 */
public class ColorUtil {

    private static final ColorUtil INSTANCE = new ColorUtil();
    private Context context;

    public static ColorUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public int getColor(@ColorRes int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}
