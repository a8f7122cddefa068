/*
 * Describes one audit step of an order (its time, operator, node ID and order status) as a
 * Parcelable. Fields are written and read in the fixed order string, string, long, int, and
 * changing one side without the other corrupts the rebuilt object.
 */
package com.jaltero.modules.order.entities

import android.os.Parcel
import android.os.Parcelable

data class OrderAuditNodeEntity(
    /**
     * 日期时间
     */
    val time: String?,
    /**
     * 操作人员姓名
     */
    val operator: String?,
    /**
     * 节点ID
     */
    val nodeId: Long,
    val orderStatus: Int
) : Parcelable {
    /**
     * nodeId and orderStatus are non-null primitives, so unlike the strings they never come back
     * null.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readLong(),
        source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(time)
        writeString(operator)
        writeLong(nodeId)
        writeInt(orderStatus)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderAuditNodeEntity> = object : Parcelable.Creator<OrderAuditNodeEntity> {
            override fun createFromParcel(source: Parcel): OrderAuditNodeEntity = OrderAuditNodeEntity(source)
            override fun newArray(size: Int): Array<OrderAuditNodeEntity?> = arrayOfNulls(size)
        }
    }
}
