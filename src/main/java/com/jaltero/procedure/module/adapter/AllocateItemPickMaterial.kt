/*
 * Callback that takes a quantity and stores it as the allocate's consume; it does nothing when
 * allocate is null.
 */
package com.jaltero.procedure.module.adapter

import com.jaltero.procedure.module.entities.MaterialItemInfo

internal class AllocateItemPickMaterial(
    private val materialItemInfo: MaterialItemInfo
) : (Double) -> Unit {
    override fun invoke(consume: Double) {
        materialItemInfo.allocate?.consume = consume
    }

}
