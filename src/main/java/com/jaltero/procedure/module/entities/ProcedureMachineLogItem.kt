/*
 * Holds one machine log entry (status, operate time, operator, message) as a Parcelable so it can
 * be passed between Android components; writeToParcel and the Parcel constructor must handle the
 * four fields in the same order.
 */
package com.jaltero.procedure.module.entities

import android.os.Parcel
import android.os.Parcelable

data class ProcedureMachineLogItem (
    var machineStatus:Int?,     // 设备状态
    var operateDate:Long?,          // 运行/停止 时间

    var staffName:String?,      // 操作人员
    var comment: String?        // 信息
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them; readValue plus as? restores a
     * written null as null instead of failing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(machineStatus)
        parcel.writeValue(operateDate)
        parcel.writeString(staffName)
        parcel.writeString(comment)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProcedureMachineLogItem> {
        override fun createFromParcel(parcel: Parcel): ProcedureMachineLogItem {
            return ProcedureMachineLogItem(parcel)
        }

        override fun newArray(size: Int): Array<ProcedureMachineLogItem?> {
            return arrayOfNulls(size)
        }
    }
}
