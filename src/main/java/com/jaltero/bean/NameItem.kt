/*
 * Parcelable id and name pair; the Parcel constructor reads the id through readValue so that a
 * null Long survives, then reads the name, in the same order writeToParcel writes them.
 */
package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable

data class NameItem(
        var id: Long?,
        var name: String?
) : Parcelable {
    constructor(source: Parcel) : this(
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(id)
        writeString(name)
    }

    companion object {
        /**
         * Static CREATOR field, required for Parcelable, rebuilds items through the Parcel
         * constructor.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<NameItem> = object : Parcelable.Creator<NameItem> {
            override fun createFromParcel(source: Parcel): NameItem = NameItem(source)
            override fun newArray(size: Int): Array<NameItem?> = arrayOfNulls(size)
        }
    }
}
