package com.jaltero.util;

import android.content.Context;

import com.jaltero.ncui.utils.ToastUtilKt;

/**
 * Short toasts of the older screens; a new toast replaces the one still showing.
 */
public class ToastUtil {

    public static void show(Context context, String msg) {
        if (context != null) {
            ToastUtilKt.showToast(context, msg, true);
        }
    }
}
