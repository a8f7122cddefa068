/*
 * Carries a category record that Android can pass through a Parcel, with its id, name, parent id,
 * tenant id and deleted flag. The Parcel constructor and writeToParcel must keep the same field
 * order.
 */
package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class MaterialItemCategory(var id:String?, var name:String?, var parentId:String?,
                                var tenantId:String?, var deleted:Boolean?):Parcelable{
    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. readValue restores a
     * null deleted flag as null.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readValue(Boolean::class.java.classLoader) as Boolean?
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(name)
        writeString(parentId)
        writeString(tenantId)
        // writeValue is used instead of a primitive write so that a null Boolean survives the
        // round trip.
        writeValue(deleted)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MaterialItemCategory> = object :
            Parcelable.Creator<MaterialItemCategory> {
            // Android calls this when unparceling, and it delegates to the Parcel constructor.
            override fun createFromParcel(source: Parcel) = MaterialItemCategory(source)
            override fun newArray(size: Int) = arrayOfNulls<MaterialItemCategory?>(size)
        }
    }
}
