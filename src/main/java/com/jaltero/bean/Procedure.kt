/*
 * Passes a procedure between components as a Parcel or by Java serialization; the Parcel form is
 * the id, then the name, read back in that order.
 */
package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * A procedure (production step) of a bill.
 */
data class Procedure(
        var id: Long,
        var procedureName: String?
) : Parcelable, Serializable {
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // id is a primitive long, so it always travels as a number; only the name may be null.
        writeLong(id)
        writeString(procedureName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Procedure> = object : Parcelable.Creator<Procedure> {
            override fun createFromParcel(source: Parcel): Procedure = Procedure(source)
            override fun newArray(size: Int): Array<Procedure?> = arrayOfNulls(size)
        }
    }
}
