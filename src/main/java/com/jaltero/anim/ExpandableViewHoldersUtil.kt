package com.jaltero.anim

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Expands and collapses a row's panel (its expandView) in a RecyclerView.
 */
object ExpandableViewHoldersUtil {

    interface Expandable {
        val expandView: View
    }

    /**
     * Keeps at most one row open: opening a row closes the one open before it.
     */
    class KeepOneH<VH> where VH : RecyclerView.ViewHolder, VH : Expandable {
        private var opened = -1

        /**
         * Shows the panel when pos is the open row, else hides it; call on every bind.
         */
        fun bind(holder: VH, pos: Int) {
            holder.expandView.visibility = if (pos == opened) View.VISIBLE else View.GONE
        }

        fun toggle(holder: VH) {
            val pos = holder.layoutPosition
            if (opened == pos) {
                opened = -1
                holder.expandView.visibility = View.GONE
                return
            }
            val previous = opened
            opened = pos
            holder.expandView.visibility = View.VISIBLE
            val recyclerView = holder.itemView.parent as? RecyclerView ?: return
            @Suppress("UNCHECKED_CAST")
            (recyclerView.findViewHolderForLayoutPosition(previous) as? VH)?.expandView?.visibility = View.GONE
        }
    }
}
