/*
 * Holds three nullable strings that Android can pass between components as a Parcel; each string
 * is written and read in the same fixed order.
 */
package com.jaltero.modules.procedure.entities

import android.os.Parcel
import android.os.Parcelable

data class ImageParam(
        var name: String?,
        var type: String?,
        var key:String?):Parcelable{
    /**
     * Reads name, type and key in the order writeToParcel writes them; reordering either side
     * would put values in the wrong fields.
     */
    constructor(source: Parcel) : this(source.readString(), source.readString(), source.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(type)
        dest.writeString(key)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageParam> = object : Parcelable.Creator<ImageParam> {
            override fun createFromParcel(source: Parcel): ImageParam = ImageParam(source)
            override fun newArray(size: Int): Array<ImageParam?> = arrayOfNulls(size)
        }
    }
}
