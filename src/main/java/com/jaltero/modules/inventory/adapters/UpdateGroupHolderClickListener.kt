/*
 * Makes group toggles exclusive. A click clears every flag in the adapter's mBooleanMap, sets the
 * clicked position to the opposite of its old flag, then redraws the list.
 */
package com.jaltero.modules.inventory.adapters

import android.view.View

class UpdateGroupHolderClickListener(private val holder: PurchaseInAdapter.GroupHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        val position = view.tag as Int
        // Read before the reset, because otherwise the toggle would always set true and a marked
        // group could never be cleared.
        val value = holder.adapter.mBooleanMap[position]
        val size = holder.adapter.mBooleanMap.size()
        for (i in 0 until size) {
            try {
                holder.adapter.mBooleanMap.put(holder.adapter.mBooleanMap.keyAt(i), false)
            } catch (ignored: Exception) {
            }

        }
        holder.adapter.mBooleanMap.put(position, !value)
        holder.adapter.notifyDataSetChanged()
    }
}
