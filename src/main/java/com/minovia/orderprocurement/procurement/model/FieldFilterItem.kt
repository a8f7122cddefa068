/*
 * Mutable holder for a field id, type and string value, all defaulting to null.
 */
package com.minovia.orderprocurement.procurement.model

class FieldFilterItem(
    var fieldId: Long? = null,
    var fieldType: Int? = null,
    var value: String? = null
)
