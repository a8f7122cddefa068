/*
 * Immutable value holding id, name and the system_defalut flag, compared by all three fields.
 */
package com.jaltero.modules.order.pendingdelivery.entities

data class Category(
    val id: Int,
    val name: String,
    val system_defalut: Boolean
)
