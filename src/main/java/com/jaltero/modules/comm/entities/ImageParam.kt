/*
 * Carries an image's name, type and key as a Parcelable so it can travel between Android
 * components. The Parcel constructor must read the three strings in the same order that
 * writeToParcel writes them.
 */
package com.jaltero.modules.comm.entities

import android.os.Parcel
import android.os.Parcelable

data class ImageParam(var name: String?,
                      var type: String?,
                      var key: String?) : Parcelable {
    /**
     * The read order must match the write order (name, type, key), or the values end up in the
     * wrong fields.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeString(type)
        writeString(key)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageParam> = object : Parcelable.Creator<ImageParam> {
            override fun createFromParcel(source: Parcel): ImageParam = ImageParam(source)
            // Supplies null-filled arrays of the requested size when ImageParam arrays are
            // unparcelled.
            override fun newArray(size: Int): Array<ImageParam?> = arrayOfNulls(size)
        }
    }
}
