/*
 * Carries a warehouse location's id and name as a Parcelable or through Java serialization. The id
 * goes through writeValue and readValue so null survives, and the name through writeString and
 * readString.
 */
package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * A location (bin) inside a warehouse.
 */
data class WarehouseLocation(
        var id: Long? = null,
        var name: String? = null
) : Parcelable, Serializable {
    /**
     * Reads the id and then the name, mirroring writeToParcel. Warehouse rebuilds whole lists of
     * these through this CREATOR.
     */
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
        @JvmField
        val CREATOR: Parcelable.Creator<WarehouseLocation> = object : Parcelable.Creator<WarehouseLocation> {
            override fun createFromParcel(source: Parcel): WarehouseLocation = WarehouseLocation(source)
            override fun newArray(size: Int): Array<WarehouseLocation?> = arrayOfNulls(size)
        }
    }
}
