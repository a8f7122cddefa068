package com.minovia.orderprocurement.procurement.model

import com.minovia.nccomponents.materials.model.DefaultWarehouse
import com.minovia.nccomponents.materials.model.MaterialProductUnit

import java.math.BigDecimal

/**
 * A material line of a procurement form: what the order asks for (quantity, deadline, extended
 * field values, totals) followed by the material itself as the material picker gives it.
 * requiredQuantity is what customers' orders need of it; isExpanded tells whether its row shows
 * its details.
 */
data class ProcurementMaterialModel(
        var quantity: BigDecimal?,
        var deadLine: String?,
        val extendedFieldList: ArrayList<DetailExtendedFieldModel>,
        var totalPrice: BigDecimal?,
        var requiredQuantity: BigDecimal?,
        var inventoryQuantity: BigDecimal?,
        var baseCurrencyTotalPrice: BigDecimal?,
        var isExpanded: Boolean,
        val itemId: String?,
        val rootItemId: String?,
        val name: String?,
        val unit: String?,
        val type: String?,
        val category: String?,
        val code: String?,
        val imageUrl: String?,
        var comments: String?,
        val attributes: LinkedHashMap<String, String>?,
        var price: BigDecimal?,
        var taxRate: BigDecimal?,
        val product_unit: MaterialProductUnit?,
        val default_warehouse: DefaultWarehouse?,
        val applyReceiveQuantity: BigDecimal?
)
