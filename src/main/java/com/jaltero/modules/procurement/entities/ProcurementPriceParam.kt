/*
 * Bundles a supplier id, a currency and an item quantity list together.
 */
package com.jaltero.modules.procurement.entities

class ProcurementPriceParam(var supplierId: Long?, var currency: Int?, var itemQuantityList: List<QuantityItem>?)
