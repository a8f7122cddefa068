/*
 * Parcelable id-and-name pair whose fields may both be null and still survive a parcel round trip.
 */
package com.jaltero.procedure.module.entities

import android.os.Parcel
import android.os.Parcelable

class Assignee(var id: Long? = null, var name: String? = null) : Parcelable {
    /**
     * Reads must follow writeToParcel's order: id through readValue, so a null id comes back as
     * null, then the name.
     */
    constructor(parcel: Parcel) : this(parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString())

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(id)
        writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<Assignee> {
        override fun createFromParcel(source: Parcel): Assignee {
            return Assignee(source)
        }

        override fun newArray(size: Int): Array<Assignee?> {
            return arrayOfNulls(size)
        }
    }

}
