/*
 * Holds one material row: item identity, unit name, and BigDecimal quantities returnable,
 * remaining and consumed.
 */
package com.jaltero.modules.productiontask.entities

import java.math.BigDecimal

data class Material(
    val id: String,
    val itemId:String,
    val itemName: String,
    val itemCode: String,
    val unitName: String,
    val returnAbleQty: BigDecimal,
    val remainQty: BigDecimal,
    val consumeQty:BigDecimal
)
