/*
 * Immutable data class describing a catalog item: its prices, tax rate, sale, purchase and
 * production flags, shelf life, and linked Image, Category and ItemAttribute objects. Generated
 * equality compares every field, including these nested objects.
 */
package com.jaltero.procedure.module.entities

import java.math.BigDecimal

data class Item (
        val id:String,
        val name: String,
        val type: String,
        val unit:String,
        val price:BigDecimal,
        val cost:BigDecimal,
        val attachment:String,
        val comments:String,
        val image:Image,
        val code:String,
        val taxRate: BigDecimal,
        val allowSale:Boolean,
        val allowPurchase:Boolean,
        val allowProduction:Boolean,
        val shelfLife:Int,
        val category: Category,
        val itemAttribute: ItemAttribute,
        val punitId : Int,
        val punit: String
)
