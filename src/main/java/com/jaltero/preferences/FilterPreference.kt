/*
 * Saves, reads and clears a QC filter, made of a status code and an optional method, all in one
 * private preference file.
 */
package com.jaltero.preferences

import android.content.Context

val QC_FILTER_PREF = "NewcoreQCFilter"

fun setPrefQcFilter(context: Context, status: Int, qcMethod: String?) {
    context.getSharedPreferences(QC_FILTER_PREF, Context.MODE_PRIVATE)
        .edit()
        .apply {
            putInt("status", status)
            // A null or blank method removes the key, so a later read gives null rather than an
            // empty string.
            if (qcMethod.isNullOrBlank()) {
                remove("qcMethod")
            } else {
                putString("qcMethod", qcMethod)
            }
        }
        .apply()
}

fun getPrefQcFilter(context: Context): QcFilterPref {
    val pref = context.getSharedPreferences(QC_FILTER_PREF, Context.MODE_PRIVATE)
    // Keys that were never set read back as status 0 and a null method.
    return QcFilterPref(
        status = pref.getInt("status", 0),
        qcMethod = pref.getString("qcMethod", null),
    )
}

fun clearPrefQcFilter(context: Context) {
    context.getSharedPreferences(QC_FILTER_PREF, Context.MODE_PRIVATE)
        .edit()
        .apply {
            remove("status")
            remove("qcMethod")
        }
        .apply()
}
