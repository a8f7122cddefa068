/*
 * Holds a warehouse id and name, and implements Parcelable by hand so it can travel inside an
 * Android Parcel, such as an Intent extra.
 */
package com.minovia.nccomponents.materials.model

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class DefaultWarehouse(
        val id: Long,
        val name: String
) : Parcelable {
    /**
     * Fields are read in the order writeToParcel writes them, id then name, and changing either
     * side alone would misread the data.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DefaultWarehouse> = object : Parcelable.Creator<DefaultWarehouse> {
            override fun createFromParcel(source: Parcel): DefaultWarehouse = DefaultWarehouse(source)
            override fun newArray(size: Int): Array<DefaultWarehouse?> = arrayOfNulls(size)
        }
    }
}
