/*
 * Callback that stores a quantity as the allocate's consume, sets ownEdit, and then has the view
 * holder show its exceed tip.
 */
package com.jaltero.procedure.module.adapter

import com.jaltero.procedure.module.entities.MaterialItemInfo

internal class AllocateItemReturnMaterial(
    private val vh: OpMaterialAdapter.AllocateItemVH,
    private val materialItemInfo: MaterialItemInfo
):(Double) -> Unit{
    override fun invoke(consume: Double) {
        materialItemInfo.allocate?.consume = consume
        materialItemInfo.allocate?.ownEdit = true
        // This runs after both fields are set, so the tip reads the new values.
        vh.showExceeTip(materialItemInfo)
    }
}
