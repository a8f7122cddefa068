/*
 * Immutable data classes model a sales stock-out bill: header numbers plus per-item records whose
 * batch quantities can be grouped by warehouse or by stock batch; both groupings are nullable, so
 * a record may carry either, both or none.
 */
package com.jaltero.modules.inventory.salesout.entities

import com.jaltero.modules.inventory.entities.UnitBean
import java.math.BigDecimal

data class StockOutBillItem(
    val customerName: String, // 客戶
    val orderNumber: String,  // 訂單號
    val deliveryNumber: String,//銷售出庫單號
    val records: List<Record>,//用料明細
) {
    /**
     * @property itemName 商品名稱
     */
    data class Record(val itemCode: String, val itemName: String, val warehouses: List<WarehouseDetail>?, val stockBatches: List<StockBatch>?)

    /**
     * Has the same shape as StockBatch, but only here may warehouseBinName be omitted, defaulting
     * to null.
     */
    data class WarehouseDetail(val warehouseName: String, val details: List<Detail>, val warehouseBinName: String? = null)

    /*
     * @property warehouseName  庫別
     */
    data class StockBatch(
        val warehouseName: String,
        val batchDetails: List<Detail>,
        val warehouseBinName: String?,
    )

    /**
     * @property quantity 批號對應數量
     */
    data class Detail(val batchNumber: String, val quantity: BigDecimal, val baseUnitName: String, val saleUnit: UnitBean?,val inventoryUnit:UnitBean?)
}
