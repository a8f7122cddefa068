/*
 * Mutable data class for one required-material line: the item, its task, procedure and warehouse
 * ids, quantities as BigDecimal, and integer type and assembly flags.
 */
package com.jaltero.bean

import java.math.BigDecimal

/**
 * Every property is nullable and has no default, so callers must pass each one and null-check it
 * before doing arithmetic.
 */
data class RequireMaterialItem(
    var itemId: String?,
    var item: NewMaterialItem?,
    var processingTaskId: Long?,
    var procedureId: Long?, // 工序id
    var warehouseId: Long?, // 仓库关联
    var qualifiedQuantity: BigDecimal?, // 合格数量
    var unqualifiedQuantityReturn: BigDecimal?, // 退回数量
    var unqualifiedQuantityRepair: BigDecimal?, // 返修数量
    var projectQuantity: BigDecimal?, // 项目数量
    var bomNum: BigDecimal?, // 物料BOM数量
    var materialType: Int?, // 物料类型
    var inProcedureAssemble: Int?, // 工序组装标识
    var inAssemble: Int?, // 组装标识
    var allocateStockInWarehouse: Int?
)
