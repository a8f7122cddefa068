/*
 * Holds one history record of a process task: BigDecimal quantities with matching state and
 * tag-name fields, staff, creation time, comments and images.
 */
package com.jaltero.bean

import java.math.BigDecimal
import com.jaltero.ncui.photoView.entitity.ImageItem

/**
 * Only qcMethodTyp has a default (0), so callers must pass the other seventeen properties, even as
 * null; equality and copy cover all eighteen, including the images list.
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
    var qcMethodTyp: Int = 0,
)
