package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A bill of an order, as the procurement detail carries it along; no screen reads its content.
 */
class OrderBill() : Parcelable {
    @Suppress("UNUSED_PARAMETER")
    constructor(source: Parcel) : this()

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderBill> = object : Parcelable.Creator<OrderBill> {
            override fun createFromParcel(source: Parcel) = OrderBill(source)
            override fun newArray(size: Int): Array<OrderBill?> = arrayOfNulls(size)
        }
    }
}
