/*
 * Describes a field: id, name, sort order, type, required flag and optional select values.
 */
package com.minovia.orderprocurement.procurement.model

data class ExtendedFieldModel constructor(
    val id: Long,
    val name: String,
    val sort: Int,
    val type: Int,
    val required: Int,
    val selectValue: List<SelectValueModel>?
) {

}
