/*
 * Holds a process and its ordered list of nodes, and moves it through a Parcel by nesting each
 * OrderProcessNode, which is itself Parcelable. Fields are written and read in the same order: id,
 * name, processId, nodes.
 */
package com.minovia.orderprocurement.comm.model

import android.os.Parcel
import android.os.Parcelable

data class OrderProcess(
    val id: Long?, val name: String?, val processId: Long?,
    val nodes: List<OrderProcessNode>?
) : Parcelable {
    constructor(source: Parcel) : this(
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString(),
        source.readValue(Long::class.java.classLoader) as Long?,
        ArrayList<OrderProcessNode>().apply { source.readList(this, OrderProcessNode::class.java.classLoader) }
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(id)
        writeString(name)
        writeValue(processId)
        writeList(nodes)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderProcess> = object : Parcelable.Creator<OrderProcess> {
            override fun createFromParcel(source: Parcel): OrderProcess = OrderProcess(source)
            override fun newArray(size: Int): Array<OrderProcess?> = arrayOfNulls(size)
        }
    }
}
