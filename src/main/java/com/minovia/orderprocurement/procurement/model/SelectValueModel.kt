/*
 * Non-null value entry with its own id and the id of a field.
 */
package com.minovia.orderprocurement.procurement.model

data class SelectValueModel (
    val id : Int,
    val value : String,
    val fieldId:Int
)
