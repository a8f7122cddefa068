/*
 * Handles a tap on the unqualified batch field of a child row. It marks that field as the
 * adapter's selected view, then asks the listener to open batch selection for the unqualified
 * side.
 */
package com.jaltero.modules.inventory.adapters

import android.view.View
import com.jaltero.modules.inventory.entities.CustomTaskBean
import com.jaltero.modules.inventory.entities.Record
import com.jaltero.modules.inventory.entities.TaskChildBean
import com.jaltero.newcore.R
import io.reactivex.functions.Consumer

class UnqualifiedBatchClickConsumer(
        private val holder: PurchaseReturnOutAdapter.ItemViewHolder,
        private val expansionView: View,
        private val childData: TaskChildBean<Record>,
        private val production: Record,
        private val itemData: CustomTaskBean<Record>
    ) : Consumer<Any> {
    override fun accept(p0: Any?) {
        if(holder.adapter.mOnClickListener != null){
            holder.adapter.mSelectedView = expansionView.findViewById(R.id.item_purchase_return_out_unqualified_batch_rule)
            // Uses the child's unqualified warehouse, else the item's default one; if both are
            // null, null warehouse and location ids are passed.
            val warehouse = childData.unQualifiedWarehouse ?: production.item.defaultWarehouse
            // false marks the unqualified side; a null task or batchId throws here.
            holder.adapter.mOnClickListener!!.onSelectBatch(
                    holder.index,
                    childData.childIndex,
                    itemData.task!!.batchId!!,
                    false,
                    production.item.id!!,
                    warehouse?.id,
                    warehouse?.selectedWarehouseLocation?.id
            )
        }
    }
}
