/*
 * Writes a warehouse to a Parcel and rebuilds it. The nullable id goes through writeValue so that
 * null survives, and the name is a plain string; both are read back in write order.
 */
package com.jaltero.procedure.module.entities

import android.os.Parcel
import android.os.Parcelable

/**
 * A material's default warehouse.
 */
data class Warehouse(var id: Long?, var name: String?) : Parcelable {
    /**
     * The id is read first, as writeToParcel writes it first.
     */
    constructor(source: Parcel) : this(source.readValue(Long::class.java.classLoader) as Long?, source.readString())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(id)
        writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Warehouse> = object : Parcelable.Creator<Warehouse> {
            override fun createFromParcel(source: Parcel): Warehouse = Warehouse(source)
            override fun newArray(size: Int): Array<Warehouse?> = arrayOfNulls(size)
        }
    }
}
