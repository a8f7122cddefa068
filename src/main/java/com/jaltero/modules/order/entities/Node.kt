package com.jaltero.modules.order.entities

import android.os.Parcel
import android.os.Parcelable
import com.minovia.orderprocurement.comm.model.OrderProcessNodeStaffStatus

/**
 * One node of an order's approval process. status 0 marks a node still waiting; the first such
 * node is the one the next audit acts on. The enable* flags (1 = on) tell what the order may do
 * once it has passed the node. The list adds local nodes ("完成订单", "收货确认") with id 0.
 */
data class Node(
        val id: Long = 0,
        val name: String? = null,
        val approvalType: Int = 0,
        val status: Int = 0,
        val sort: Int = 0,
        val enablePrint: Int = 0,
        val enableAddMrp: Int = 0,
        val enableOutInventory: Int = 0,
        val enableModify: Int = 0,
        val staffStatus: List<OrderProcessNodeStaffStatus>? = null,
        val enableInvoice: Int = 0
) : Parcelable {
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readString(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.createTypedArrayList(OrderProcessNodeStaffStatus.CREATOR),
            source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeString(name)
        writeInt(approvalType)
        writeInt(status)
        writeInt(sort)
        writeInt(enablePrint)
        writeInt(enableAddMrp)
        writeInt(enableOutInventory)
        writeInt(enableModify)
        writeTypedList(staffStatus)
        writeInt(enableInvoice)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Node> {
        override fun createFromParcel(source: Parcel): Node = Node(source)
        override fun newArray(size: Int): Array<Node?> = arrayOfNulls(size)
    }
}
