/*
 * Holds one task history record as a data class, so equals, hashCode, copy and toString cover
 * every constructor property.
 */
package com.jaltero.procedure.module.entities

import java.math.BigDecimal

/**
 * All properties are nullable and must be passed, except qcMethodTyp, which is 0 when omitted.
 */
data class ProcessTaskHistoryItem(
    var jobBookingRecId: Long?,
    var needQc: Int?,
    var qualifiedQty: BigDecimal?,
    var qfdState: Int?,
    var qfdTagName: String?,
    var unQualifiedQty: BigDecimal?,
    var uqfdState: Int?,
    var uqfdTagName: String?,
    var jobBookingQty: BigDecimal?,
    var jbkState: Int?,
    var jbkTagName: String?,
    var comments: String?,
    var images: List<ImageItem>?,
    var createTime: Long?,
    var staffId: Long?,
    var staffName: String?,
    var isRepair: Int?,
    var qcMethodTyp: Int = 0
)
