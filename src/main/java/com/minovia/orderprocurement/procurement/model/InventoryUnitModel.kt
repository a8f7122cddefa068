/*
 * Holds the base stock unit that InventoryModel.inventory_unit uses, with the qualified quantity
 * counted in it.
 */
package com.minovia.orderprocurement.procurement.model

import java.math.BigDecimal

data class InventoryUnitModel(
    val qualified_quantity: BigDecimal,    // 合格数量, 库存基本单位
    val unit_id: Long,    // 库存基本单位的id，如千克
    val unit_name: String,    // 库存基本单位名称
    val value: Long,    // 1,(该字段暂无用)

    )
