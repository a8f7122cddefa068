/*
 * Logcat helpers that write only while NCVersion.enableDebug is true, putting the calling thread's
 * name in brackets before each message.
 */
package com.minovia.ncversion.lib.utils

import android.util.Log
import com.minovia.ncversion.lib.NCVersion

internal fun logDebug(tag: String,content: String){
    if(NCVersion.enableDebug){
        Thread.currentThread().let {
            Log.d(tag, "[${it.name}] $content")
        }
    }
}

internal fun logInfo(tag: String,content: String){
    if(NCVersion.enableDebug){
        Thread.currentThread().let {
            Log.i(tag, "[${it.name}] $content")
        }
    }
}

internal fun logError(tag: String,content: String){
    if(NCVersion.enableDebug){
        Thread.currentThread().let {
            Log.e(tag, "[${it.name}] $content")
        }
    }
}

/**
 * Passes the exception on so Log.e adds its stack trace.
 */
internal fun logError(tag: String,content: String,e: Exception){
    if(NCVersion.enableDebug){
        Thread.currentThread().let {
            Log.e(tag, "[${it.name}] $content",e)
        }
    }
}
