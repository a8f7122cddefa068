/*
 * Prefixes each message with the current thread's name in brackets and writes it through
 * android.util.Log at debug, info or error level, but only while IS_DEBUG is true.
 */
package com.jaltero.ncbase.utils

import android.util.Log
import com.jaltero.ncbase.IS_DEBUG

/**
 * Logs工具
 */

fun logDebug(tag: String, content: String) {
    if (IS_DEBUG) {
        Log.d(tag, "[" + Thread.currentThread().name + "] " + content)
    }
}

fun logInfo(tag: String, content: String) {
    if (IS_DEBUG) {
        Log.i(tag, "[" + Thread.currentThread().name + "] " + content)
    }
}

fun logError(tag: String, content: String, e: Exception? = null) {
    if (IS_DEBUG) {
        if (e != null) {
            Log.e(tag, "[" + Thread.currentThread().name + "] " + content, e)
        } else {
            Log.e(tag, "[" + Thread.currentThread().name + "] " + content)
        }
    }
}
