/*
 * Pairs a StockBatchItem with a mutable integer type and makes the pair Parcelable, nesting the
 * item's own parcel form inside this one.
 */
package com.jaltero.modules.inventory.entities

import android.os.Parcel
import android.os.Parcelable

data class CustomStockBatchItem(
    val stockBatchItem: StockBatchItem,
    var type:Int
) : Parcelable {
    /**
     * Rebuilds the nested item with its class's loader, then reads the type, matching
     * writeToParcel's order; a null item throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(StockBatchItem::class.java.classLoader)!!,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(stockBatchItem, flags)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CustomStockBatchItem> {
        override fun createFromParcel(parcel: Parcel): CustomStockBatchItem {
            return CustomStockBatchItem(parcel)
        }

        override fun newArray(size: Int): Array<CustomStockBatchItem?> {
            return arrayOfNulls(size)
        }
    }
}
