/*
 * Stores search terms for each key as string sets in the "nc_history" SharedPreferences file, with
 * add, read and clear operations.
 */
package com.jaltero.ncbase.utils

import android.content.Context

fun addSearchHistory(context: Context, key: String, value: String) {
    val preferences = context.getSharedPreferences("nc_history", Context.MODE_PRIVATE)
    // copy, the set returned by SharedPreferences must not be modified
    val history = HashSet<String>(preferences.getStringSet(key, null) ?: emptySet())
    if (!history.contains(value)) {
        // At ten entries one is dropped before adding; HashSet keeps no insertion order, so
        // elementAt(0) removes whichever entry iterates first.
        if (history.size >= 10) {
            //默认最多10个历史
            history.remove(history.elementAt(0))
        }
        history.add(value)
    }
    preferences.edit().putStringSet(key, history).apply()
}

fun getSearchHistory(context: Context, key: String): List<String> {
    val preferences = context.getSharedPreferences("nc_history", Context.MODE_PRIVATE)
    val history = mutableListOf<String>()
    // A missing key returns the empty list early; the list order follows the stored set's
    // iteration order.
    history.addAll(preferences.getStringSet(key, null) ?: return history)
    return history
}

fun clearSearchHistory(context: Context, key: String) {
    context.getSharedPreferences("nc_history", Context.MODE_PRIVATE).edit().remove(key).apply()
}
