package com.jaltero.procedure.module.entities

import android.os.Parcel
import android.os.Parcelable

/**
 * A staff member as listed under a group; groupId is -1 for staff in no group.
 */
data class StaffInGroup(var assigneeId: Long, var name: String?, var type: Int = 0, var groupId: Long = -1) : Parcelable {
    val id: Long get() = assigneeId

    /** The group lists name the staff id and the group it was picked under this way. */
    constructor(id: Long, name: String?, parentGroupId: Long) : this(id, name, 0, parentGroupId)

    constructor(source: Parcel) : this(source.readLong(), source.readString(), source.readInt(), source.readLong())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(assigneeId)
        writeString(name)
        writeInt(type)
        writeLong(groupId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StaffInGroup> = object : Parcelable.Creator<StaffInGroup> {
            override fun createFromParcel(source: Parcel): StaffInGroup = StaffInGroup(source)
            override fun newArray(size: Int): Array<StaffInGroup?> = arrayOfNulls(size)
        }
    }
}
