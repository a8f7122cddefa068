/*
 * Holds an image's type, name and url, and makes it Parcelable by writing and reading the three
 * strings in one fixed order.
 */
package com.minovia.nccomponents.model

import android.os.Parcel
import android.os.Parcelable

data class ImageModel(
    var type: String? = "",
    var name: String? = "",
    var url: String? = ""
): Parcelable {
    /**
     * Must read in the order writeToParcel uses: type, name, url. Null values stay null instead of
     * taking the empty defaults.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(name)
        dest.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageModel> = object : Parcelable.Creator<ImageModel> {
            override fun createFromParcel(source: Parcel): ImageModel = ImageModel(source)
            override fun newArray(size: Int): Array<ImageModel?> = arrayOfNulls(size)
        }
    }
}
