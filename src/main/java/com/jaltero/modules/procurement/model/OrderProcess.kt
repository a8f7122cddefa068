/*
 * Carries one order process, with its name, ids and ordered nodes, across Android components as a
 * Parcelable. Parcel data is positional, so writeToParcel and the Parcel constructor must handle
 * the fields in the same order. CREATOR calls that constructor when the system unparcels. Each
 * node is nested through Parcel's list form and rebuilt by its own class.
 */
package com.jaltero.modules.procurement.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 工序
 */
data class OrderProcess(
        val id: Long?,
        val name: String?,// 工序名称
        val processId: Long?,
        val nodes: List<OrderProcessNode>?// 工序节点
) : Parcelable {
        /**
         * A null nodes list is written as length -1, which readList reads as no elements, so it
         * arrives as an empty list.
         */
        constructor(source: Parcel) : this(
                source.readValue(Long::class.java.classLoader) as Long?,
                source.readString(),
                source.readValue(Long::class.java.classLoader) as Long?,
                ArrayList<OrderProcessNode>().apply {
                        source.readList(this, OrderProcessNode::class.java.classLoader)
                }) {
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeValue(id)
                dest.writeString(name)
                dest.writeValue(processId)
                dest.writeList(nodes)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<OrderProcess> = object : Parcelable.Creator<OrderProcess> {
                        override fun createFromParcel(source: Parcel): OrderProcess {
                                return OrderProcess(source)
                        }

                        override fun newArray(size: Int): Array<OrderProcess?> {
                                return arrayOfNulls(size)
                        }
                }
        }
}
