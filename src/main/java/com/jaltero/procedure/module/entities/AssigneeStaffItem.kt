/*
 * Parcelable assignee record that carries an id, a name, a type and a mutable list of MachineItem
 * values. writeToParcel and the Parcel constructor must read and write the fields in the same
 * order. The CREATOR field exposes that constructor to Android.
 */
package com.jaltero.procedure.module.entities

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class AssigneeStaffItem(
    var assigneeId: Long,
    var assigneeName: String,
    var assigneeType: Int,
    var machineValues: MutableList<MachineItem>
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(assigneeId)
        writeString(assigneeName)
        writeInt(assigneeType)
        // The list is written as a typed list, so it is rebuilt through MachineItem.CREATOR on
        // read.
        writeTypedList(machineValues)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AssigneeStaffItem> =
            object : Parcelable.Creator<AssigneeStaffItem> {
                override fun createFromParcel(source: Parcel): AssigneeStaffItem =
                    AssigneeStaffItem(source)

                override fun newArray(size: Int): Array<AssigneeStaffItem?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * The non-null assertions throw if the name or the list reads back as null.
     */
    constructor(source: Parcel) : this(
        source.readLong(),
        source.readString()!!,
        source.readInt(),
        source.createTypedArrayList(MachineItem.CREATOR)!!
    )

}
