/*
 * Holds one task as an immutable-key data record that links a batch, a bill, an optional order and
 * a list of records, together with mutable delivery, processing and note fields.
 */
package com.jaltero.modules.inventory.entities

/**
 * Only records must be non-null, and only comments and applyName have defaults, so callers must
 * pass every other argument. Because many properties are var, changing one alters equals and
 * hashCode, which breaks lookups in hash-based sets or maps.
 */
data class Task(
        val id: Long?,
        val batchId: Long?,
        val bill: Bill?,
        val batchNumber: String?,
        val createTime: String?,
        var comments: String? = null,
        val dueDate: String?,
        val records: List<Record>,
        // 申請人姓名
        var applyName: String? = null,
        var assembleComments: String?,
        var prepareMaterialType: Int?,
        var type: Int?,
        var logisticsNumber: String?,
        var deliveryTime: String?,
        var deliveryOrderId: String?,
        var deliveryCompany: String?,
        var order: Order?,
        var operateName:String?,
        var operate:String?,
        var processingTime: Long?,
        var executionId: Long?,
        var processingId: Long?,
        var exectionId: Long?
)
