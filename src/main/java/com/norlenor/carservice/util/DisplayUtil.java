/*
 * Converts dp to px by density, rounded: 10 dp at density 2.75 gives 28.
 */
package com.norlenor.carservice.util;

import android.content.Context;

/** dp to px. */
public class DisplayUtil {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
