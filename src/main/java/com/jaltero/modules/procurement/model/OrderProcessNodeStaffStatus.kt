/*
 * Carries one approver's id, name and status for a process node as a Parcelable, written and read
 * back through CREATOR in the same field order.
 */
package com.jaltero.modules.procurement.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 节点审批人状态
 */
data class OrderProcessNodeStaffStatus(val staffId: Long?, val staffName: String?, val status: Int = 0) : Parcelable {
    /**
     * staffId goes through readValue to keep null, and status is read as a raw Int to match
     * writeInt.
     */
    constructor(source: Parcel) : this(
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.readInt()) {
    }

    /**
     * A new field must be added both here and in the Parcel constructor, at the same position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(staffId)
        dest.writeString(staffName)
        dest.writeInt(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderProcessNodeStaffStatus> = object : Parcelable.Creator<OrderProcessNodeStaffStatus> {
            override fun createFromParcel(source: Parcel): OrderProcessNodeStaffStatus {
                return OrderProcessNodeStaffStatus(source)
            }

            override fun newArray(size: Int): Array<OrderProcessNodeStaffStatus?> {
                return arrayOfNulls(size)
            }
        }
    }
}
