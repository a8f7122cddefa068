/*
 * Assignee staff record that can travel through an Android Parcel, including its groups.
 */
package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

data class BillAssigneeStaff(
    var id: Long,
    var name: String?,
    var employeeId: String?,
    val groups: List<Group>?
) : Parcelable {
    /**
     * Reads id, name, employeeId, then the typed group list, in the same order writeToParcel
     * writes them; changing either order alone corrupts the read.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readString(),
            source.readString(),
            source.createTypedArrayList(Group.CREATOR)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeString(name)
        writeString(employeeId)
        writeTypedList(groups)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable machinery looks
         * up by name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<BillAssigneeStaff> = object : Parcelable.Creator<BillAssigneeStaff> {
            override fun createFromParcel(source: Parcel): BillAssigneeStaff = BillAssigneeStaff(source)
            override fun newArray(size: Int): Array<BillAssigneeStaff?> = arrayOfNulls(size)
        }
    }
}
