/*
 * Id and name pair that can be sent between Android components as a Parcelable.
 */
package com.jaltero.ncoutsourcing.bean

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class ItemNameId(var id: Long?, var name: String?) : Parcelable {
    /**
     * id is read with readValue, so a null Long written by writeValue comes back as null.
     */
    constructor(source: Parcel) : this(source.readValue(Long::class.java.classLoader) as Long?, source.readString())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest?.writeValue(id)
        dest?.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ItemNameId> = object : Parcelable.Creator<ItemNameId> {
            override fun createFromParcel(source: Parcel): ItemNameId = ItemNameId(source)
            override fun newArray(size: Int): Array<ItemNameId?> = arrayOfNulls(size)
        }
    }
}
