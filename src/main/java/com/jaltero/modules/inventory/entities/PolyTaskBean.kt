/*
 * Holds mutable screen state for one preparation record: checked flag, index, qualified warehouse,
 * quantities keyed by Long, and batch item, starting unset or empty.
 */
package com.jaltero.modules.inventory.entities

import com.jaltero.bean.Warehouse
import java.math.BigDecimal

class PolyTaskBean() {
    var polyTask: PolymerizationMaterialPreparationBean? = null
    var isChecked = false
    var index = 0
    var qualifiedWarehouse: Warehouse? = null
    var inventoryNumbers = HashMap<Long,BigDecimal>()
    var batchItem: CustomStockBatchItem? = null

}
