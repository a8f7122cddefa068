package com.jaltero.inventory.manage.model

import java.math.BigDecimal

/**
 * One bill holding part of a batch's stock: who locked it, when (epoch milliseconds), and how much.
 */
data class LockInventoryModel(
    val billNumber: String?,
    val lockStaffName: String?,
    val lockDate: Long?,
    val quantity: BigDecimal?
)
