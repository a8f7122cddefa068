/*
 * Stock material record whose fields are all nullable, with a BigDecimal quantity.
 */
package com.jaltero.modules.procurement.entities

import java.math.BigDecimal

data class ProcurementStockMaterialEntity(val itemId: String?, val itemCode: String?,
                                          val itemName: String?,val quantity: BigDecimal?)
