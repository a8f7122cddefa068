/*
 * Immutable pairing of a product with its total needed quantity; equality uses BigDecimal.equals,
 * so 1.0 and 1.00 differ.
 */
package com.jaltero.modules.inventory.salesout.workers

import com.jaltero.modules.inventory.salesout.entities.Product
import java.math.BigDecimal

data class EditMaterialPrepareBillProductItem(val product: Product, // 产品信息
                                              val needCount: BigDecimal) // 产品总需求数量
