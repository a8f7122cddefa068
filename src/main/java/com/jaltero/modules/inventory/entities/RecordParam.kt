package com.jaltero.modules.inventory.entities

// 出入库记录查询参数对象
data class RecordParam(
        val recordId: Long?,                // 出入库记录ID
        val itemId: String?,                // 物品代码
        val quantity: Double?,              // 出入库记录中涉及的数量
        val warehouseId: Long?,             // 出入库仓库Id
        val batchId: Long?,                 // 批次Id
        val type: Int?,                     // 类型，出库或入库
        val stockBatches: List<StockBatchParam>? = null,   //组合批次
        val qrCodes: List<String>? = null,   // 二维码列表
        var itemCode : String? = null,      // 编码处理使用的批次编码
        val warehouseBinId: Long? = null    // 库位Id
)
