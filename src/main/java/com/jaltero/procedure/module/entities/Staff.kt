package com.jaltero.procedure.module.entities

import android.os.Parcel
import android.os.Parcelable

/**
 * A staff member who can report work. The report form reads the same two fields as staffId and
 * staffName.
 */
data class Staff(var id: Long, var name: String?) : Parcelable {
    val staffId: Long get() = id
    val staffName: String? get() = name

    constructor(source: Parcel) : this(source.readLong(), source.readString())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Staff> = object : Parcelable.Creator<Staff> {
            override fun createFromParcel(source: Parcel): Staff = Staff(source)
            override fun newArray(size: Int): Array<Staff?> = arrayOfNulls(size)
        }
    }
}
