/*
 * Callback that takes a quantity and stores it as the byOrder's consume; it does nothing when
 * byOrder is null.
 */
package com.jaltero.procedure.module.adapter

import com.jaltero.procedure.module.entities.MaterialItemInfo

internal class ByOrderItemPickOrder(
    private val materialItemInfo: MaterialItemInfo
) : (Double) -> Unit {
    override fun invoke(consume: Double) {
        materialItemInfo.byOrder?.consume = consume
    }
}
