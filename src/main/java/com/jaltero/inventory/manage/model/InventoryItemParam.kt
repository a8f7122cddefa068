/*
 * Mutable request holder for inventory quantities and lookup ids; quantities default to zero and
 * every id or list defaults to null, so callers set only what they need.
 */
package com.jaltero.inventory.manage.model

import java.math.BigDecimal

class InventoryItemParam(

    var qualified_number: BigDecimal = BigDecimal.ZERO,

    var unqualified_number: BigDecimal = BigDecimal.ZERO,

    var item_id: String? = null,
    var warehouse_id: Long? = null,
    var unit_id: Long? = null,//如果这个物品不是多单位参数话，不需要传递unit_id

    var locationIds: List<Long>? = null,
    var stockBatchId: Long? = null,
    var batchNumber: String? = null,
    var stockBatchIds: List<Long>? = null,

    var warehouseBinId: Long? = null
)
