/*
 * Immutable id-and-name pair for a country, with data class equality comparing both fields.
 */
package com.jaltero.modules.order.pendingdelivery.entities

data class Country(
    val id: Int,
    val name: String
)
