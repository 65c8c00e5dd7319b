// Stand-in for ShadowDrawable (com.sxu.shadowdrawable), written from its callers: a small working replacement of the called members.
package com.sxu.shadowdrawable;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/** A rounded background in the shape colour, ringed by a thin line in the shadow colour. */
public class ShadowDrawable {
    public static void setShadowDrawable(View view, int shapeColor, int shapeRadius, int shadowColor,
                                         int shadowRadius, int offsetX, int offsetY) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(shapeColor);
        drawable.setCornerRadius(shapeRadius);
        drawable.setStroke(Math.max(1, shadowRadius / 4), shadowColor);
        view.setBackground(drawable);
    }
}
