/*
 * Immutable id-and-name pair for a city, with equality and hashCode built from both fields.
 */
package com.jaltero.modules.order.pendingdelivery.entities

data class City(
    val id: Int,
    val name: String
)
