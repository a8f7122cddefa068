package com.jaltero.bean

import com.jaltero.ncoutsourcing.bean.ItemNameId
import java.io.Serializable
import java.math.BigDecimal

/**
 * An enterprise (customer or supplier) as listed for picking and filtering, with what a new order
 * for it starts from: its currency, sales staff, procurement tax rate and default pay condition.
 */
data class CustomerItem(
        var id: Long? = null,
        var name: String? = null,
        var currency: Int? = null,
        var salesStaffs: List<Staff>? = null,
        var procurement_tax_rate: BigDecimal? = null,
        var defaultPayCondition: ItemNameId? = null
) : Serializable
