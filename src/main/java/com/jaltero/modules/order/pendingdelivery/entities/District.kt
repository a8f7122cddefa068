/*
 * Immutable id-and-name pair for a district, with equality comparing both fields.
 */
package com.jaltero.modules.order.pendingdelivery.entities

data class District(
    val id: Int,
    val name: String
)
