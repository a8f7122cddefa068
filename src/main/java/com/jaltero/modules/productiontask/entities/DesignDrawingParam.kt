/*
 * Immutable holder of type, name, key, nullable size and Long procedures.
 */
package com.jaltero.modules.productiontask.entities

data class DesignDrawingParam(
    val type: String,
    val name: String,
    val key: String,
    val size: String?,
    val procedures: List<Long>
)
