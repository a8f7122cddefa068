/*
 * Switches the status bar icons between dark and light, using vendor-specific reflection or the
 * platform flags. statusBarDarkMode picks one path from the RomUtil checks: MIUI first, then
 * Flyme, otherwise the API 23+ systemUiVisibility flags. On older releases with other ROMs,
 * nothing changes. Each vendor helper reports success as a Boolean, which statusBarDarkMode
 * ignores.
 */
package com.jaltero.ncbase.utils

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

object StatusBarUtil {
    /**
     * Returns false when window is null or when the reflected fields are missing or inaccessible,
     * because every exception is swallowed.
     */
    fun FlymeSetStatusBarLightMode(window: Window?, dark: Boolean): Boolean {
        var result = false
        if (window != null) {
            try {
                val lp = window.attributes
                val darkFlag = WindowManager.LayoutParams::class.java
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
                val meizuFlags = WindowManager.LayoutParams::class.java
                    .getDeclaredField("meizuFlags")
                darkFlag.isAccessible = true
                meizuFlags.isAccessible = true
                // The flag constant is static, so it is read with a null receiver; the mask it is
                // applied to belongs to each LayoutParams instance.
                val bit = darkFlag.getInt(null)
                var value = meizuFlags.getInt(lp)
                // Sets the bit for dark icons and clears only that bit otherwise, keeping the rest
                // of the mask. Example: mask 0b0101 with bit 0b0100 and dark false gives 0b0001.
                value = if (dark) {
                    value or bit
                } else {
                    value and bit.inv()
                }
                meizuFlags.setInt(lp, value)
                // Assigning the attributes back is what makes the window apply the changed
                // LayoutParams.
                window.attributes = lp
                result = true
            } catch (e: Exception) {
            }
        }
        return result
    }

    fun MIUISetStatusBarLightMode(activity: Activity, dark: Boolean): Boolean {
        var result = false
        val window = activity.window
        if (window != null) {
            val clazz = window.javaClass
            try {
                // A missing class, field or method ends in the catch and returns false before the
                // platform flags are touched.
                val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                val darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                val extraFlagField = clazz.getMethod(
                    "setExtraFlags",
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
                //这里主要就是选择性的添加图标颜色的flag了
                if (dark) {
                    // setExtraFlags takes (flags, mask). Passing the flag as both values sets it,
                    // and passing 0 with the flag as the mask clears only that flag.
                    extraFlagField.invoke(window, darkModeFlag.getInt(layoutParams), darkModeFlag.getInt(layoutParams))
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag.getInt(layoutParams))
                }
            } catch (e: Exception) {
                return false
            }

            //同时通过系统API设置状态栏图标颜色
            try {
                // Below API 23 only the MIUI extra flag is applied, and the result is still true.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (dark) {
                        activity.window.decorView.systemUiVisibility =
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    } else {
                        // SYSTEM_UI_FLAG_VISIBLE is 0, so this drops every visibility flag,
                        // including the fullscreen layout flag set in the dark branch.
                        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                    }
                }
                result = true
            } catch (e: Exception) {
                result = true
            }
        }
        return result
    }

    fun statusBarDarkMode(activity: Activity, dark: Boolean) {
        if (RomUtil.isMiui()) {
            MIUISetStatusBarLightMode(activity, dark)
        } else if (RomUtil.isFlyme()) {
            FlymeSetStatusBarLightMode(activity.window, dark)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = activity.window
            val view = window.decorView
            // Both branches keep content laid out behind the status bar; only the light-status-bar
            // flag tells dark icons from light ones.
            if (dark) {
                view.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            } else {
                view.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
        }
    }
}
