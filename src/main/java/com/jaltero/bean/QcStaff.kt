/*
 * Carries the name of the staff member who did a QC as a Parcelable. Its one field is written and
 * read as a single string, so a null name arrives as null.
 */
package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The staff member who did a QC.
 */
data class QcStaff(var name: String?) : Parcelable {
    constructor(source: Parcel) : this(source.readString())

    override fun describeContents() = 0

    /**
     * Writes only the name, matching the single readString in the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QcStaff> = object : Parcelable.Creator<QcStaff> {
            override fun createFromParcel(source: Parcel): QcStaff = QcStaff(source)
            override fun newArray(size: Int): Array<QcStaff?> = arrayOfNulls(size)
        }
    }
}
