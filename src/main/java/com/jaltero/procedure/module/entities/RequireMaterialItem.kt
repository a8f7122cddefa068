/*
 * A data class that carries one required material's ids, quantities and integer codes, with every
 * field nullable and mutable.
 */
package com.jaltero.procedure.module.entities

import java.math.BigDecimal

/**
 * Every field is nullable, so callers must check for null before doing arithmetic on the
 * BigDecimal quantities.
 */
data class RequireMaterialItem(

    // 物料的id
    var itemId: String?,
    // 物料信息
    var item: NewMaterialItem?,
    // 任务 id
    var processingTaskId: Long?,
    // 工序 id
    var procedureId: Long?,
    // 仓库 id
    var warehouseId: Long?,
    var qualifiedQuantity: BigDecimal?,
    var unqualifiedQuantityReturn: BigDecimal?,
    var unqualifiedQuantityRepair: BigDecimal?,
    var projectQuantity: BigDecimal?,
    var bomNum: BigDecimal?,
    var materialType: Int?,
    var inProcedureAssemble: Int?,
    var inAssemble: Int?,
    var allocateStockInWarehouse: Int?
)
