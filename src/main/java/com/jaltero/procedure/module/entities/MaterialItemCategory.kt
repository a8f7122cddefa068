/*
 * Category record passed through Android Parcels: writeToParcel writes the five fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.jaltero.procedure.module.entities

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class MaterialItemCategory(
        var id: String?,
        var name: String?,
        var parentId: String?,
        var tenantId: String?,
        var deleted: Boolean?
) : Parcelable {
    /**
     * Reads must mirror writeToParcel's order exactly, or fields land in the wrong properties.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readValue(Boolean::class.java.classLoader) as Boolean?
    )

    /**
     * No file descriptors are written, so no content flags are set.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(parentId)
        dest.writeString(tenantId)
        // writeValue keeps a null deleted distinct from false, which a plain boolean write could
        // not.
        dest.writeValue(deleted)
    }

    companion object {
        /**
         * Exposes CREATOR as a static field, where the Parcelable framework looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MaterialItemCategory> = object : Parcelable.Creator<MaterialItemCategory> {
            override fun createFromParcel(source: Parcel): MaterialItemCategory = MaterialItemCategory(source)
            override fun newArray(size: Int): Array<MaterialItemCategory?> = arrayOfNulls(size)
        }
    }
}
