package com.jaltero.ncoutsourcing.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A procedure before the current one, as listed under a production. Nothing on the outsourcing
 * screens reads it; it only travels along when a production is parcelled.
 */
class PreProcedure() : Parcelable {
    constructor(source: Parcel) : this()

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PreProcedure> {
        override fun createFromParcel(source: Parcel): PreProcedure = PreProcedure(source)
        override fun newArray(size: Int): Array<PreProcedure?> = arrayOfNulls(size)
    }
}
