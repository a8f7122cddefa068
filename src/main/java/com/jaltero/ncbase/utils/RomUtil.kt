package com.jaltero.ncbase.utils

import android.os.Build

/**
 * Tells the vendor ROMs whose status bar needs its own call for dark icons.
 */
object RomUtil {
    fun isMiui(): Boolean = Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)

    fun isFlyme(): Boolean = Build.DISPLAY?.contains("Flyme", ignoreCase = true) == true
}
