/*
 * When the unqualified warehouse name in a child row is tapped, records that view as the adapter's
 * selected view and asks the listener to pick a warehouse, with false marking the unqualified
 * side. Nothing happens without a listener.
 */
package com.jaltero.modules.inventory.adapters

import android.view.View
import com.jaltero.modules.inventory.entities.Record
import com.jaltero.modules.inventory.entities.TaskChildBean
import com.jaltero.newcore.R
import io.reactivex.functions.Consumer

class UnqualifiedWarehouseClickConsumer(
    private val holder: PurchaseReturnOutAdapter.ItemViewHolder,
    private val expansionView: View,
    private val childData: TaskChildBean<Record>
    ) : Consumer<Any> {
    override fun accept(p0: Any?) {
        if(holder.adapter.mOnClickListener != null){
            holder.adapter.mSelectedView = expansionView.findViewById(R.id.item_purchase_return_out_unqualified_depository_name)
            holder.adapter.mOnClickListener!!.onSelectWarehouse(holder.index, childData.childIndex, false)
        }
    }
}
