/*
 * Holds a staff member's id, name, optional employee id and groups, and implements Parcelable so
 * the object can be written to and rebuilt from a Parcel. The secondary constructor reads the
 * fields in the same order that writeToParcel writes them, and CREATOR rebuilds instances through
 * that constructor.
 */
package com.jaltero.procedure.module.entities

import android.os.Parcel
import android.os.Parcelable

data class BillAssigneeStaff(var id: Long,
                             var name: String,
                             var employeeId: String?,
                             var groups: List<Group>?) : Parcelable {
    /**
     * The !! holds because writeToParcel writes the non-null name at this position.
     */
    constructor(source: Parcel) : this(
        source.readLong(),
        source.readString()!!,
        source.readString(),
        source.createTypedArrayList(Group.CREATOR)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeLong(id)
            writeString(name)
            writeString(employeeId)
            writeTypedList(groups)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BillAssigneeStaff> = object : Parcelable.Creator<BillAssigneeStaff> {
            override fun createFromParcel(source: Parcel): BillAssigneeStaff = BillAssigneeStaff(source)
            override fun newArray(size: Int): Array<BillAssigneeStaff?> = arrayOfNulls(size)
        }
    }
}
