/*
 * Holds one attachment's name, size, type, url, user and time as strings, and passes them through
 * Android Parcels by writing and reading the six fields in one fixed order.
 */
package com.minovia.nccomponents.model

import android.os.Parcel
import android.os.Parcelable

data class AttachmentModel(
    var name: String? = null,
    var size: String? = null,
    var type: String? = null,
    var url: String? = null,
    var user: String? = "",
    var time: String? = ""
): Parcelable {
    /**
     * Reads in the same order that writeToParcel writes; reordering either side swaps fields.
     * Fields written as null come back null, not as the empty defaults.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(size)
        dest.writeString(type)
        dest.writeString(url)
        dest.writeString(user)
        dest.writeString(time)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for it when
         * unparceling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AttachmentModel> = object : Parcelable.Creator<AttachmentModel> {
            override fun createFromParcel(source: Parcel): AttachmentModel = AttachmentModel(source)
            override fun newArray(size: Int): Array<AttachmentModel?> = arrayOfNulls(size)
        }
    }
}
