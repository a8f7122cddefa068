/*
 * Immutable success flag, message and optional payload; the defaults describe an empty failure.
 */
package com.jaltero.ncbase.network

data class NCResult<out T>(val success: Boolean = false, val msg: String = "", val data: T? = null)
