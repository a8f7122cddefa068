/*
 * Expands or collapses a group of by-order rows when its header is clicked. It turns the ivExp
 * arrow and splices the adapter's mMaterialInfo2ByOrders items into or out of the shared lists.
 * The list edit and its notify call run as the animation's start action, while isExpand is flipped
 * at once in this handler.
 */
package com.jaltero.procedure.module.adapter

import android.support.v4.view.ViewCompat
import android.view.View
import android.widget.ImageView
import com.jaltero.procedure.R
import com.jaltero.procedure.module.entities.ByOrderGroupInfo

internal class ByOrderGroupExpandListener(
    private val vh: OpMaterialAdapter.ByOrderGroupVH,
    private val byOrderGroup: ByOrderGroupInfo
) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (byOrderGroup.isExpand) {
            // Collapse: drop the group's items right after the group row
            ViewCompat.animate(vh.itemView.findViewById<ImageView>(R.id.ivExp))
                .withStartAction {
                    // The index is looked up after removal and still finds the group, because its
                    // items sat after it; the removed range begins one row past the group.
                    vh.adapter.lists.removeAll(vh.adapter.mMaterialInfo2ByOrders)
                    vh.adapter.notifyItemRangeRemoved(
                        vh.adapter.lists.indexOf(byOrderGroup) + 1,
                        vh.adapter.mMaterialInfo2ByOrders.size
                    )
                }
                .rotation(180F)
                .start()
        } else {
            // Expand: insert the group's items right after the group row
            ViewCompat.animate(vh.itemView.findViewById<ImageView>(R.id.ivExp))
                .withStartAction {
                    vh.adapter.lists.addAll(
                        vh.adapter.lists.indexOf(byOrderGroup) + 1,
                        vh.adapter.mMaterialInfo2ByOrders
                    )
                    // The index is read again after the insert, but the group row sits before the
                    // inserted items, so both lookups return the same start.
                    vh.adapter.notifyItemRangeInserted(
                        vh.adapter.lists.indexOf(byOrderGroup) + 1,
                        vh.adapter.mMaterialInfo2ByOrders.size
                    )
                }
                .rotation(0F)
                .start()
        }
        byOrderGroup.isExpand = !byOrderGroup.isExpand
    }
}
