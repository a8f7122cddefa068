/*
 * Holds one entry of an operation log; only properties can be reassigned.
 */
package com.jaltero.modules.order.entities

data class OperationLogItemBean(
    val type: String,
    val likeType: List<String>,
    val desc: String,
    var properties: List<String>,
    val permissions: List<String>
)
