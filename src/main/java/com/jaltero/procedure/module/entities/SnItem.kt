/*
 * Carries a code id, a serial number and a status, and can be passed between Android components
 * through a Parcel.
 */
package com.jaltero.procedure.module.entities

import android.os.Parcel
import android.os.Parcelable

data class SnItem(
        var codeId: String?,
        var sn: String?,
        var status: Int = 0
) : Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them (two strings, then an
     * int), so changing one order requires changing the other.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(codeId)
        writeString(sn)
        writeInt(status)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Parcelable framework
         * looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SnItem> = object : Parcelable.Creator<SnItem> {
            override fun createFromParcel(source: Parcel): SnItem = SnItem(source)
            override fun newArray(size: Int): Array<SnItem?> = arrayOfNulls(size)
        }
    }
}
