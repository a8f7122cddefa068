/*
 * Forwards a tap on a purchase-return row to the adapter listener's onJumpDetail, with the row
 * index and its data; without a listener nothing happens.
 */
package com.jaltero.modules.inventory.adapters

import com.jaltero.modules.inventory.entities.CustomTaskBean
import com.jaltero.modules.inventory.entities.Record
import io.reactivex.functions.Consumer

class JumpDetailConsumer(private val holder: PurchaseReturnOutAdapter.ItemViewHolder) : Consumer<Any> {
    override fun accept(p0: Any?) {
        if(holder.adapter.mOnClickListener != null){
            holder.adapter.mOnClickListener!!.onJumpDetail(holder.index, holder.adapter.mDataList[holder.index] as CustomTaskBean<Record>)
        }
    }
}
