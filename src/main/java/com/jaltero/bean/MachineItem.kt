package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * A machine a task can be assigned to. assignId is the assignee the machine was picked for, and
 * isChecked is the picker's selection. Serializable as well, since AssigneeStaffItem keeps a list
 * of these.
 */
data class MachineItem(
        var id: Long,
        var name: String?,
        var assignId: Int,
        var isChecked: Boolean = false
) : Parcelable, Serializable {
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readString(),
            source.readInt(),
            1 == source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeString(name)
        writeInt(assignId)
        writeInt(if (isChecked) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MachineItem> = object : Parcelable.Creator<MachineItem> {
            override fun createFromParcel(source: Parcel): MachineItem = MachineItem(source)
            override fun newArray(size: Int): Array<MachineItem?> = arrayOfNulls(size)
        }
    }
}
