/*
 * Describes one step of a process, with its approval type, status and per-staff statuses, and
 * round-trips it through a Parcel. Staff entries are written as a typed list and rebuilt with
 * OrderProcessNodeStaffStatus.CREATOR.
 */
package com.minovia.orderprocurement.comm.model

import android.os.Parcel
import android.os.Parcelable

data class OrderProcessNode(
    val id: Long?, val name: String?, val approvalType: Int?, val status: Int=0,
    val staffStatus: List<OrderProcessNodeStaffStatus>?
) : Parcelable {
    constructor(source: Parcel) : this(
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readInt(),
        source.createTypedArrayList(OrderProcessNodeStaffStatus.CREATOR)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(id)
        writeString(name)
        writeValue(approvalType)
        writeInt(status)
        writeTypedList(staffStatus)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderProcessNode> = object : Parcelable.Creator<OrderProcessNode> {
            override fun createFromParcel(source: Parcel): OrderProcessNode = OrderProcessNode(source)
            override fun newArray(size: Int): Array<OrderProcessNode?> = arrayOfNulls(size)
        }
    }
}
