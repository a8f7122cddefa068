/*
 * Immutable order record with delivery address, contact details and a quantity.
 */
package com.jaltero.modules.inventory.salesout.entities

data class Order(
    val id: Int,
    val number: String,
    val address: String,
    val name: String,
    val contacts: String,
    val phone: String,
    val quantity: Double
)
