/*
 * Turns dp into whole pixels: dp times display density, rounded.
 */
package com.jaltero.util;

import android.content.Context;

public class DPUtil {

    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
