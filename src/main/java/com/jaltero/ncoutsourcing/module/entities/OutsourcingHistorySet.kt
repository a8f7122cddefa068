/*
 * Holds one outsourcing history entry as a plain data holder: batch and operator details, nested
 * record and material lists, item and procedure identifiers, BigDecimal quantities, and paired
 * state and tag-name fields.
 */
package com.jaltero.ncoutsourcing.module.entities

import java.math.BigDecimal

/**
 * Every property is a nullable var, so any field may be absent. As a data class, equals, hashCode
 * and copy cover every property, including the mutable lists.
 */
data class OutsourcingHistorySet(
    var transType: Int?,
    var outsourceOrderSendBatchId: Long?,
    var operatorName: String?,
    var createTime: String?,
    var records: MutableList<OutsourcingHistoryRecord>?,
    var outsource_order_materials: MutableList<OutsourcingHistoryMaterial>?,
    var productsPSectionId: Long?,
    var itemCode: String?,
    var itemName: String?,
    var procedureName: String?,
    var procedureId: Long?,
    var id: Long?,
    var productionUnitName: String?,
    var hasQC: Int?,
    var qualified: BigDecimal?,
    var unqualified: BigDecimal?,
    var quantity: BigDecimal?,
    var uqfdState: Int?,
    var uqfdTagName: String?,
    var qfdState: Int?,
    var qfdTagName: String?,
    var jbkState: Int?,
    var jbkTagName: String?
)
