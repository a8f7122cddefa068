package com.minovia.nccomponents.photoview.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

class ViewPhotoModel(
    val uri: Uri?,
    val name: String?,
    val type: String? = "*/*"
) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes: uri, then name, then type; changing one order
     * without the other swaps fields.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<Uri>(Uri::class.java.classLoader),
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(uri, 0)
        writeString(name)
        writeString(type)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ViewPhotoModel> =
            object : Parcelable.Creator<ViewPhotoModel> {
                override fun createFromParcel(source: Parcel): ViewPhotoModel =
                    ViewPhotoModel(source)

                override fun newArray(size: Int): Array<ViewPhotoModel?> =
                    arrayOfNulls(size)
            }
    }
}
