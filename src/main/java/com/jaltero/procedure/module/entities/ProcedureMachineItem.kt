/*
 * Writes a task machine to a Parcel and rebuilds it. Nullable Int and Long fields go through
 * writeValue and readValue, so null survives the round trip. The log list is rebuilt through
 * ProcedureMachineLogItem.CREATOR. Reads in the constructor follow the same order as
 * writeToParcel.
 */
package com.jaltero.procedure.module.entities

import android.os.Parcel
import android.os.Parcelable

/**
 * A machine of a procedure task with its state (0 stopped, 1 debugging, 2 producing, 3 paused,
 * 4 fault), the seconds it has been in that state, its operator, its current work order and its
 * latest state changes.
 */
data class ProcedureMachineItem(
        var machineId: Long,
        var machineName: String?,
        var machineStatus: Int?,
        var startDate: Long?,
        var continueTime: Long?,
        var operatorName: String?,
        var workOrderNumber: String?,
        var operateLogs: List<ProcedureMachineLogItem>?
) : Parcelable {
    /**
     * Order: id, name, status, startDate, continueTime, operator, work order, logs. Any change
     * here must be matched in writeToParcel.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readString(),
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.readString(),
            source.createTypedArrayList(ProcedureMachineLogItem.CREATOR)
    )

    override fun describeContents() = 0

    /**
     * writeValue writes a type tag before each value, which lets null and non-null values share
     * one slot.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(machineId)
        writeString(machineName)
        writeValue(machineStatus)
        writeValue(startDate)
        writeValue(continueTime)
        writeString(operatorName)
        writeString(workOrderNumber)
        writeTypedList(operateLogs)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProcedureMachineItem> = object : Parcelable.Creator<ProcedureMachineItem> {
            override fun createFromParcel(source: Parcel): ProcedureMachineItem = ProcedureMachineItem(source)
            override fun newArray(size: Int): Array<ProcedureMachineItem?> = arrayOfNulls(size)
        }
    }
}
