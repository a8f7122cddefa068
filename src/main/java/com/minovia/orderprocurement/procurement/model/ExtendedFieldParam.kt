/*
 * Pairs a field id and type with a value of any type, possibly null.
 */
package com.minovia.orderprocurement.procurement.model

data class ExtendedFieldParam constructor(
        val fieldId: Long,
        val value: Any?,
        val fieldType: Int) {

}
