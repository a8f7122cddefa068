package com.minovia.orderprocurement.procurement.model

import java.math.BigDecimal

/**
 * 现存量实体
 */
data class InventoryModel(
    val warehouseBinId: Long, // 仓库货位库存id(用于唯一标识)
    val qualified: BigDecimal, // 合格数量, 库存基本单位
    val unqualified: BigDecimal, // 不合格数量, 库存基本单位
    val qualified_quantity: BigDecimal, // 合格数量, 库存使用的单位
    val unqualified_quantity: BigDecimal, // 不合格数量, 库存使用的单位
    val alert: Long, // 预警， 0-无预警, 1-安全库存预警, 2-最大安全库存预警
    val inventory_unit: InventoryUnitModel, // 现存量使用的库存基本单位，如千克
    val item_id: String, // 物料id
    val rootItemId: String,

)
