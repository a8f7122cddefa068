/*
 * Writes a staff group to a Parcel and rebuilds it. The id, the name and the member list are
 * written in that order and read back in the same order, and members are rebuilt through
 * Staff.CREATOR.
 */
package com.jaltero.procedure.module.entities

import android.os.Parcel
import android.os.Parcelable

/**
 * A staff group with its members.
 */
data class Group(var id: Long, var groupName: String?, var staffs: List<Staff>?) : Parcelable {
    /**
     * The read order must mirror writeToParcel exactly. Swapping two reads would shift every value
     * after them.
     */
    constructor(source: Parcel) : this(source.readLong(), source.readString(), source.createTypedArrayList(Staff.CREATOR))

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeString(groupName)
        // A null list is written as a marker, and createTypedArrayList returns null for it, so a
        // group without staffs comes back with null.
        writeTypedList(staffs)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Group> = object : Parcelable.Creator<Group> {
            override fun createFromParcel(source: Parcel): Group = Group(source)
            override fun newArray(size: Int): Array<Group?> = arrayOfNulls(size)
        }
    }
}
