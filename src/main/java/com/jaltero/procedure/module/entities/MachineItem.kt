/*
 * A Parcelable machine entry holding an id, name, assignment id and checked flag, so it can be
 * passed through a Parcel.
 */
package com.jaltero.procedure.module.entities

import android.os.Parcel
import android.os.Parcelable

data class MachineItem (
        var id:Long,
        var name: String?,
        var assignId:Long,
        var isChecked:Boolean = false
):Parcelable
{
    constructor(source: Parcel) : this(
            source.readValue(Long::class.java.classLoader) as Long,
            source.readString(),
            source.readLong(),
            1 == source.readInt()
    )

    // Writes the fields in the same order the Parcel constructor reads them back; if either order
    // changes, the fields decode wrongly.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(id)
        dest.writeString(name)
        dest.writeLong(assignId)
        // The flag is stored as 1 or 0, and the constructor reads back true only for 1.
        dest.writeInt((if (isChecked) 1 else 0))
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MachineItem> = object : Parcelable.Creator<MachineItem> {
            override fun createFromParcel(source: Parcel): MachineItem = MachineItem(source)
            override fun newArray(size: Int): Array<MachineItem?> = arrayOfNulls(size)
        }
    }
}
