package com.jaltero.preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * The list filters the user last chose; they belong to the signed-in user and go with the logout.
 */
object FilterHistoryPreferences {

    private fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("jaltero_filter_history", Context.MODE_PRIVATE)
    }

    fun clear(context: Context) {
        getPreferences(context).edit().clear().apply()
    }
}
