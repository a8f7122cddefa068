/*
 * Records one staff member's status within a process node and serialises it for OrderProcessNode's
 * typed list. Fields go into the Parcel in the order staffId, staffName, status, and are read back
 * in that same order.
 */
package com.minovia.orderprocurement.comm.model

import android.os.Parcel
import android.os.Parcelable

data class OrderProcessNodeStaffStatus(val staffId: Long?, val staffName: String?, val status: Int=0) : Parcelable {
    constructor(source: Parcel) : this(
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // writeValue tags the value's type, so a null staffId survives the round trip.
        writeValue(staffId)
        writeString(staffName)
        writeInt(status)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderProcessNodeStaffStatus> = object : Parcelable.Creator<OrderProcessNodeStaffStatus> {
            override fun createFromParcel(source: Parcel): OrderProcessNodeStaffStatus = OrderProcessNodeStaffStatus(source)
            override fun newArray(size: Int): Array<OrderProcessNodeStaffStatus?> = arrayOfNulls(size)
        }
    }
}
