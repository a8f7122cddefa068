/*
 * Pairs a numeric key with an optional list of string values, null by default.
 */
package com.jaltero.modules.productiontask.entities

data class AttrisParam (
    var key: Long,
    var value: List<String>? = null
)
