package com.jaltero.procedure.preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * The procedure-task filters the user last chose, kept in the app's filter-history file, which
 * goes with the logout. Absent keys read as null or 0.
 */
object FilterHistoryPreferences {
    private fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("jaltero_filter_history", Context.MODE_PRIVATE)
    }

    fun addStringFiled(context: Context, key: String, value: String) {
        getPreferences(context).edit().putString(key, value).apply()
    }

    fun addIntFiled(context: Context, key: String, value: Int) {
        getPreferences(context).edit().putInt(key, value).apply()
    }

    fun addLongFiled(context: Context, key: String, value: Long) {
        getPreferences(context).edit().putLong(key, value).apply()
    }

    fun getStringFiled(context: Context, key: String): String? = getPreferences(context).getString(key, null)

    fun getIntFiled(context: Context, key: String): Int = getPreferences(context).getInt(key, 0)

    fun getLongFiled(context: Context, key: String): Long = getPreferences(context).getLong(key, 0)
}
