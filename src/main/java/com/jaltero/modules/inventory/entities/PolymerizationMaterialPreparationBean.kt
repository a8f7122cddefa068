/*
 * Carries one preparation line: an id, its Item, a required quantity, a confirmed quantity and an
 * integer state. The two warehouse quantities are nullable, so readers must handle missing values.
 */
package com.jaltero.modules.inventory.entities

import com.jaltero.bean.Item
import java.math.BigDecimal

data class PolymerizationMaterialPreparationBean(val id: Long,
                                      val item: Item,
                                      val quantity: BigDecimal,
                                      val warehouseQualifiedQty: BigDecimal?,
                                      val warehouseUnQualifiedQty: BigDecimal?,
                                      val confirm_quantity: BigDecimal,
                                      val state: Int
)
