package com.jaltero.bean

import java.math.BigDecimal

/**
 * A product named in a procurement's receive records, looked up there by item id. purchaseUnit
 * replaces unit when it carries a unit id above 0.
 */
data class RecordProduct(
        var name: String?,
        var code: String?,
        var unit: String?,
        var purchaseUnit: MultiUnit?,
        var itemType: Int?,
        var costPrice: BigDecimal?,
        var attributes: LinkedHashMap<String, String>?,
        var defaultWarehouse: Warehouse?,
        var isHasProcurementInspection: Boolean = false
)
