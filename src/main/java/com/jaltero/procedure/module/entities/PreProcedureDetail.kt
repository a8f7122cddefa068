/*
 * Holds one job booking record's staff, amounts, QC quantities, images, comments and assignees in
 * mutable fields.
 */
package com.jaltero.procedure.module.entities

import java.math.BigDecimal

/**
 * Every field is nullable except snWorkReport, which defaults to 0, so callers can build an
 * instance without passing it.
 */
data class PreProcedureDetail(
    var jobBookingRecId: Long?,
    var createTime: Long?,
    var staffId: Long?,
    var staffName: String?,
    var jbkAmt: BigDecimal?,
    var qualifiedQty: BigDecimal?,
    var unqualifiedQty: BigDecimal?,
    var images: List<ImageItem>?,
    var comments: String?,
    var needQc: Int?,
    var qcAmt: BigDecimal?,
    var qualifiedQcAmt: BigDecimal?,
    var unQualifiedQcAmt: BigDecimal?,
    var assigneeScopeType: Int?,
    var assigneeInfos: List<Assignee>?,
    var snWorkReport: Int = 0
)
