package com.jaltero.ncui.utils

import android.content.Context

/**
 * Height of the screen in pixels.
 */
fun screenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
