package com.jaltero.procedure.module.entities

import java.math.BigDecimal

/**
 * One report of the report form: who made how many on which machine, how many go to QC, the
 * materials consumed and the photos.
 */
data class TransactionReport(
        var staffId: Long? = null,
        var productiveQty: BigDecimal? = null,
        var goodsToCheck: BigDecimal? = null,
        var machineId: Int? = null,
        var repairTaskIds: List<Int>? = null,
        var materialConsumedList: List<UpdateMaterialParame>? = null,
        var allocateConsumedList: List<UpdateMaterialParame>? = null,
        var attachments: List<ImageParam>? = null
)
