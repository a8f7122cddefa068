package com.jaltero.preferences

/**
 * Editing these vars changes only this instance; persist changes through setPrefQcFilter.
 */
data class QcFilterPref(var status: Int, var qcMethod: String?)
