/*
 * When clicked, opens the adapter's attribute view for a by-order item. The view is anchored on
 * the row's ivMore image and gets the item's attributes, which are null when byOrder is null.
 */
package com.jaltero.procedure.module.adapter

import android.view.View
import android.widget.ImageView
import com.jaltero.procedure.R
import com.jaltero.procedure.module.entities.MaterialItemInfo

internal class ByOrderItemMoreListener(
    private val vh: OpMaterialAdapter.ByOrderItemVH,
    private val materialItemInfo: MaterialItemInfo
) : View.OnClickListener {
    override fun onClick(view: View?) {
        vh.adapter.showAttrMore(
            vh.itemView.findViewById<ImageView>(R.id.ivMore),
            materialItemInfo.byOrder?.itemAttributes
        )
    }
}
