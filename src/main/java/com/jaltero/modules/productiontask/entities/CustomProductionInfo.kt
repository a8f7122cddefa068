/*
 * Pairs a ProductInfo with an editable quantity and a check flag that starts unchecked.
 */
package com.jaltero.modules.productiontask.entities

import com.jaltero.bean.ProductInfo

data class CustomProductionInfo(
    val sourceData: ProductInfo,
    var quantity: Double,
    var isChecked: Boolean = false
) {
}
