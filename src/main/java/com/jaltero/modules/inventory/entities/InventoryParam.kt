/*
 * Bundles inventory parameters; every field is nullable, and the last four default to null so
 * callers may omit them.
 */
package com.jaltero.modules.inventory.entities

data class InventoryParam(
        val batchId: Long?,
        val comments: String?,
        val records: List<RecordParam>?,
        val attachments: List<Any>?,
        val pOrderId: Long?,
        val batchIds: List<Long>? = null,
        val procedureIds: List<Long>? = null,
        val billIds: List<Long>? = null,
        val billNumber: String? = null
)
