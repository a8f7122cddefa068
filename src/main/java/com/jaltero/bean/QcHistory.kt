/*
 * Records one Qc execution with its quantity, staff, serial numbers, attachments and executed
 * items; every field is nullable except execution_type, which defaults to 0.
 */
package com.jaltero.bean

import java.math.BigDecimal
import com.jaltero.ncui.photoView.entitity.ImageItem

data class QcHistory(
        var id: Long?,
        var processing_id: Long?,
        var execution_type: Int = 0,
        var quantity: BigDecimal?,
        var comments: String?,
        var create_time: String?,
        var staff: QcStaff?,
        var sn: List<String>?,
        var attachment: List<ImageItem>?,
        var pUnit: String?,
        var status: Int?,
        var nextStep: String?,
        var qcStandardName: String?,

        var qcExecutionItems: List<QcItem>?
)
