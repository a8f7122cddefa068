/*
 * Passes an order's delivery details through a Parcel as three strings; the Parcel constructor
 * reads address, receivePeople and contact in the order writeToParcel writes them.
 */
package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Where an order is delivered: the address, who receives it and how to reach them.
 */
data class OrderCustomerAddressInfo(
        var address: String? = null,
        var receivePeople: String? = null,
        var contact: String? = null
) : Parcelable {
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // All three are strings, so a swapped order here would still read without error but would
        // put one value into another field.
        writeString(address)
        writeString(receivePeople)
        writeString(contact)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderCustomerAddressInfo> = object : Parcelable.Creator<OrderCustomerAddressInfo> {
            override fun createFromParcel(source: Parcel): OrderCustomerAddressInfo = OrderCustomerAddressInfo(source)
            override fun newArray(size: Int): Array<OrderCustomerAddressInfo?> = arrayOfNulls(size)
        }
    }
}
