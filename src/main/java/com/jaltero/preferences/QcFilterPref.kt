package com.jaltero.preferences

import android.content.Context

/**
 * Editing these vars changes only this instance; persist changes through setPrefQcFilter.
 */
data class QcFilterPref(var status: Int, var qcMethod: String?)

private const val QC_FILTER_PREFERENCES = "jaltero_qc_filter"

/**
 * The procedure QC task filter chosen last: status 0 (all) and no QC method until one is saved.
 */
fun Context.getPrefQcFilter(): QcFilterPref {
    val sp = getSharedPreferences(QC_FILTER_PREFERENCES, Context.MODE_PRIVATE)
    return QcFilterPref(sp.getInt("status", 0), sp.getString("qcMethod", null))
}

fun Context.setPrefQcFilter(status: Int, qcMethod: String?) {
    getSharedPreferences(QC_FILTER_PREFERENCES, Context.MODE_PRIVATE).edit()
            .putInt("status", status)
            .putString("qcMethod", qcMethod)
            .apply()
}
