/*
 * Keeps at most one return group selected. A click clears all flags in mBooleanMap, sets the
 * clicked group to the opposite of its prior value, and refreshes the list.
 */
package com.jaltero.modules.inventory.adapters

import android.view.View

internal class ReturnGroupClickListener(private val holder: MaterialReturnAdapter.GroupHolder) : View.OnClickListener {

    override fun onClick(v: android.view.View) {
        // The tag must be an Int group position, or the cast fails.
        val checkPosition = v.tag as Int
        // This is read before the loop, so toggling is based on the group's previous state.
        val m = holder.adapter.mBooleanMap.get(checkPosition)
        val size = holder.adapter.mBooleanMap.size()
        for (i in 0 until size) {
            try {
                holder.adapter.mBooleanMap.put(holder.adapter.mBooleanMap.keyAt(i), false)
            } catch (ignored: Exception) {

            }

        }
        holder.adapter.mBooleanMap.put(checkPosition, !m)
        holder.adapter.notifyDataSetChanged()
    }

}
