package com.jaltero.ncbase.utils

import android.content.Context

fun deepCompareStringList(list1: List<String>, list2: List<String>): Boolean {
    // Order matters, so the same elements in a different order give false.
    if (list1 == list2) {
        return true
    }
    if (list1.size != list2.size) {
        return false
    }

    list1.forEachIndexed { i, it ->
        if (it != list2[i]) {
            return false
        }
    }

    return true
}

/**
 * dp in pixels of the context's screen density.
 */
fun dp2Px(dp: Int, context: Context): Float = dp * context.resources.displayMetrics.density

@JvmName("intDp2Px")
fun Int.dp2Px(context: Context): Float = dp2Px(this, context)

/**
 * dp in whole pixels, rounded to the nearest pixel.
 */
fun Int.dpToPx(context: Context): Int = (dp2Px(this, context) + 0.5f).toInt()
