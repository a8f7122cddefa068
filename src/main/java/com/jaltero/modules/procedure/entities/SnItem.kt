/*
 * Parcelable holder for a code id, a serial number and an integer status that defaults to 0, so
 * instances can be put into Intents or Bundles.
 */
package com.jaltero.modules.procedure.entities

import android.os.Parcel
import android.os.Parcelable

data class SnItem(var codeId: String?, var sn: String? , var status: Int = 0):Parcelable{
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<SnItem> = object : Parcelable.Creator<SnItem> {
            override fun createFromParcel(source: Parcel): SnItem = SnItem(source)
            override fun newArray(size: Int): Array<SnItem?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them: codeId, then sn, then
     * status. Changing either order would mix up the values.
     */
    constructor(source: Parcel) : this(source.readString(), source.readString(), source.readInt())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(codeId)
        writeString(sn)
        writeInt(status)
    }
}
