/*
 * Represents a serial-number item with a code id, serial and integer status, parcelled as two
 * strings followed by an int. ProcessUpdateParams ships lists of these through CREATOR.
 */
package com.jaltero.ncoutsourcing.module.entities

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class SnItem(
    var codeId: String?,
    var sn: String?,
    var status: Int = 0
) : Parcelable {

    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(codeId)
        dest.writeString(sn)
        // Status is written as a raw int: unlike the two strings it cannot be null, so it needs no
        // type tag.
        dest.writeInt(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SnItem> = object : Parcelable.Creator<SnItem> {
            override fun createFromParcel(source: Parcel): SnItem {
                return SnItem(source)
            }

            override fun newArray(size: Int): Array<SnItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
