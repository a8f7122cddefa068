/*
 * Holds a province's numeric id and name as an immutable value.
 */
package com.jaltero.modules.order.pendingdelivery.entities

data class Province(
    val id: Int,
    val name: String
)
