/*
 * Passes a product's image URL to the adapter listener when the image is tapped. TextUtils.isEmpty
 * covers null and empty URLs, so the later !! cannot fail.
 */
package com.jaltero.modules.inventory.adapters

import android.text.TextUtils
import com.jaltero.modules.inventory.entities.Record
import io.reactivex.functions.Consumer

class ProductImageClickConsumer(
    private val holder: PurchaseReturnOutAdapter.ItemViewHolder,
    private val production: Record
) : Consumer<Any> {
    override fun accept(p0: Any?) {
        if(!TextUtils.isEmpty(production.item.imageUrl) && holder.adapter.mOnClickListener != null){
            holder.adapter.mOnClickListener!!.onClickProductImage(production.item.imageUrl!!)
        }
    }
}
