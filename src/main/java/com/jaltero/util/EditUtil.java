package com.jaltero.util;

import android.widget.EditText;

import com.jaltero.ncbase.utils.SystemUtilKt;

/**
 * Input limits of the older Java screens.
 */
public class EditUtil {
    /**
     * Lets the field take at most limit decimals. key is the tag the watcher is kept under, so a
     * second call replaces the first.
     */
    public static void decimalLimit(EditText editText, int key, int limit) {
        SystemUtilKt.editTextDecimalLimit(editText, key, limit);
    }
}
