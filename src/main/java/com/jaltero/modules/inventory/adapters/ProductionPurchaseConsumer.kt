/*
 * Forwards each emitted event, ignoring its value, to the action listener's purchase handler with
 * the row's task index and child index.
 */
package com.jaltero.modules.inventory.adapters

import io.reactivex.functions.Consumer

class ProductionPurchaseConsumer<T>(private val holder: PurchaseInAdapter.ProductionHolder) : Consumer<T> {

    override fun accept(t: T) {

        holder.adapter.onAdapterActionListener
                .onPurchaseBtnClick(holder.mTask?.index, holder.production?.childIndex)
    }
}
