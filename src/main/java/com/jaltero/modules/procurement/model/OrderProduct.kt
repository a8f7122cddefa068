/*
 * Holds one ordered product line as an immutable data class whose fields, except the overstock
 * flag, may be null.
 */
package com.jaltero.modules.procurement.model

import java.math.BigDecimal
import java.util.LinkedHashMap

/**
 * Price stays text, while both quantities are BigDecimal.
 */
data class OrderProduct(

    val id: Long?,

    val name: String?,

    val code: String?,

    val attributes: LinkedHashMap<String, String>?,

    val deadLine: String?,

    val comment: String?,

    val imageUrl: String?,

    val isOverStock: Boolean = false,

    val price: String?,

    val productId: String?,

    val quantity: BigDecimal?,

    val unit: String?,

    val receiveQuantity: BigDecimal?


)
