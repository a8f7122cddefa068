/*
 * Holds one stock query response: a success flag with error code and message, inventory rows,
 * BigDecimal totals, attribute lists and warehouse locations, every field mutable and defaulted.
 */
package com.jaltero.inventory.manage.model

import java.math.BigDecimal

data class NewStockData(
  var ret: Boolean = false,
  var errorCode: Int = 0,
  var errorMsg: String? = null,
  var data: List<ProductInventoryInfo>? = null,
  var quantity: BigDecimal? = null,
  var money: BigDecimal? = null,
  var attributes: List<String>? = null,
  var attributes_map: Map<String, List<String>>? = null,
  var warehouseLocations: List<WarehouseLocation>? = null
)
