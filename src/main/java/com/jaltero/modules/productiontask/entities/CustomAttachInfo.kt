/*
 * Wraps an AttachInfo with a mutable selection flag and makes the pair Parcelable, writing and
 * reading both fields in a fixed order.
 */
package com.jaltero.modules.productiontask.entities

import android.os.Parcel
import android.os.Parcelable

import com.jaltero.bean.AttachInfo

data class CustomAttachInfo(
    var isSelected: Boolean=false,
    val soreData: AttachInfo
): Parcelable {
        /**
         * Reads the flag byte first, then the nested AttachInfo, matching the order in
         * writeToParcel; reordering either side breaks decoding.
         */
        constructor(parcel: Parcel) : this(
            parcel.readByte() != 0.toByte(),
            parcel.readParcelable(AttachInfo::class.java.classLoader)) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Any nonzero byte reads back as selected.
            parcel.writeByte(if (isSelected) 1 else 0)
            parcel.writeParcelable(soreData, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<CustomAttachInfo> {
            override fun createFromParcel(parcel: Parcel): CustomAttachInfo {
                return CustomAttachInfo(parcel)
            }

            override fun newArray(size: Int): Array<CustomAttachInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
