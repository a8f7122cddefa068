/*
 * Parcelable process with an id, a name, a list of Node items and a processId. The companion
 * object itself serves as CREATOR and delegates to the Parcel constructor.
 */
package com.jaltero.modules.order.entities

import android.os.Parcel
import android.os.Parcelable

data class OrderProcessBean(
        val id: Long = 0L,
        val name: String = "",
        val nodes: MutableList<Node>,
        val processId: Long = 0L
) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes. The non-null assertions throw if the parcel
     * yields a null name or list; writing a non-null name and list avoids that.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString()!!,
            parcel.createTypedArrayList(Node)!!,
            parcel.readLong()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeTypedList(nodes)
        parcel.writeLong(processId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderProcessBean> {
        override fun createFromParcel(parcel: Parcel): OrderProcessBean {
            return OrderProcessBean(parcel)
        }

        override fun newArray(size: Int): Array<OrderProcessBean?> {
            return arrayOfNulls(size)
        }
    }
}
