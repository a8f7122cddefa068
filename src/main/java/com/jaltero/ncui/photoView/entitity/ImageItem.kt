/*
 * Parcelable holder for one image's type, name and url strings, each nullable and defaulting to
 * "", so it can be passed between Android components through a Parcel.
 */
package com.jaltero.ncui.photoView.entitity

import android.os.Parcel
import android.os.Parcelable

data class ImageItem(var type:String?="",var name:String?="",var url:String?="") : Parcelable {
    /**
     * Reads the strings in the order writeToParcel writes them (type, name, url); changing one
     * order without the other swaps the fields.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(type)
        writeString(name)
        writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageItem> = object : Parcelable.Creator<ImageItem> {
            override fun createFromParcel(source: Parcel): ImageItem = ImageItem(source)
            override fun newArray(size: Int): Array<ImageItem?> = arrayOfNulls(size)
        }
    }
}
