/*
 * Holds a staff id, a name and a defaultAssignee value, and makes them Parcelable for passing
 * between Android components.
 */
package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable

data class Staff(
        var id:Long, var name:String?,var defaultAssignee:Int? = 0)
    : Parcelable {
    /**
     * Reads in the write order; id uses readLong because it cannot be null, while defaultAssignee
     * goes through readValue so a null written by writeValue comes back as null rather than 0.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readString(),
            source.readValue(Int::class.java.classLoader) as Int?
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeString(name)
        writeValue(defaultAssignee)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Staff> = object : Parcelable.Creator<Staff> {
            override fun createFromParcel(source: Parcel): Staff = Staff(source)
            override fun newArray(size: Int): Array<Staff?> = arrayOfNulls(size)
        }
    }
}
