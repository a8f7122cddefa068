/*
 * Parcelable group record: writeToParcel writes id, name, status and tenantId as int, string, int,
 * string, and the Parcel constructor reads them back in that order.
 */
package com.jaltero.modules.procedure.entities

import android.os.Parcel
import android.os.Parcelable

data class MachineGroups(
    val id: Int,
    val name: String,
    val status: Int,
    val tenantId: String
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(status)
        parcel.writeString(tenantId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives it the static CREATOR field that Parcelable requires, and
     * createFromParcel hands each parcel to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<MachineGroups> {
        override fun createFromParcel(parcel: Parcel): MachineGroups {
            return MachineGroups(parcel)
        }

        override fun newArray(size: Int): Array<MachineGroups?> {
            return arrayOfNulls(size)
        }
    }
}
