package com.jaltero.ncui.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * Height of the screen in pixels.
 */
@JvmName("contextScreenHeight")
fun Context.screenHeight(): Int = screenHeight(this)

/**
 * Height of the status bar in pixels, or 0 where the system gives none.
 */
fun statusBarHeight(context: Context): Int {
    val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
}

@JvmName("contextStatusBarHeight")
fun Context.statusBarHeight(): Int = statusBarHeight(this)

/**
 * The activity behind a context, unwrapping wrappers; null when there is none.
 */
fun getActivityByContext(context: Context): Activity? {
    var current: Context? = context
    while (current != null) {
        if (current is Activity) return current
        current = (current as? ContextWrapper)?.baseContext
    }
    return null
}

/**
 * Dims the activity's window behind a popup, or brings it back.
 */
fun darkenScreen(activity: Activity, darken: Boolean) {
    val lp = activity.window.attributes
    lp.alpha = if (darken) 0.6f else 1f
    activity.window.attributes = lp
}

@JvmName("activityDarkenScreen")
fun Activity.darkenScreen(darken: Boolean) = darkenScreen(this, darken)
