/*
 * Carries one approval node of a process, with the approval state of each staff member under it,
 * as a Parcelable nested inside OrderProcess. Fields are written and read in one fixed order. The
 * nullable id and approvalType go through writeValue so that null survives, while status is a
 * plain Int.
 */
package com.jaltero.modules.procurement.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 工序节点
 */
data class OrderProcessNode(
        val id: Long?,
        val name: String?,// 节点名字
        val approvalType: Int?,// 审批类型
        val status: Int = 0,
        val staffStatus: List<OrderProcessNodeStaffStatus>?// 节点审批人状态
) : Parcelable {
        /**
         * createTypedArrayList returns null for a list that was written as null, so unlike
         * OrderProcess.nodes, staffStatus keeps its null.
         */
        constructor(source: Parcel) : this(
                source.readValue(Long::class.java.classLoader) as Long?,
                source.readString(),
                source.readValue(Int::class.java.classLoader) as Int?,
                source.readInt(),
                source.createTypedArrayList(OrderProcessNodeStaffStatus.CREATOR)) {
        }

        /**
         * writeTypedList stores the elements without class names, so reading them back needs the
         * OrderProcessNodeStaffStatus CREATOR passed in the constructor.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeValue(id)
                dest.writeString(name)
                dest.writeValue(approvalType)
                dest.writeInt(status)
                dest.writeTypedList(staffStatus)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<OrderProcessNode> = object : Parcelable.Creator<OrderProcessNode> {
                        override fun createFromParcel(source: Parcel): OrderProcessNode {
                                return OrderProcessNode(source)
                        }

                        override fun newArray(size: Int): Array<OrderProcessNode?> {
                                return arrayOfNulls(size)
                        }
                }
        }
}
