/*
 * One machine procedure, the item type of getMachineProcedures results, made Parcelable by writing
 * its id and then its name.
 */
package com.jaltero.modules.comm.entities

import android.os.Parcel
import android.os.Parcelable

data class MachineProcedure(val id: Long?, val procedureName: String?) : Parcelable {
    constructor(source: Parcel) : this(
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // writeValue records the type along with the value, which lets the reader above restore a
        // boxed Long or null.
        writeValue(id)
        writeString(procedureName)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MachineProcedure> = object : Parcelable.Creator<MachineProcedure> {
            override fun createFromParcel(source: Parcel): MachineProcedure = MachineProcedure(source)
            override fun newArray(size: Int): Array<MachineProcedure?> = arrayOfNulls(size)
        }
    }
}
