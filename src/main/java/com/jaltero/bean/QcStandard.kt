/*
 * Quality-check standard that can be passed between Android components as a Parcelable. The
 * secondary constructor and writeToParcel must handle the five fields in the same order, and the
 * CREATOR companion rebuilds instances from a parcel.
 */
package com.jaltero.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.jaltero.ncui.photoView.entitity.ImageItem

@SuppressLint("ParcelCreator")
data class QcStandard(
    var id: Long?,
    var name: String?,
    var procedure: String?,
    var qcItems: List<QcItem>?,
    var attachFiles: List<ImageItem>?
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them; a null id written by writeValue is
     * read back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(QcItem.CREATOR),
        parcel.createTypedArrayList(ImageItem.CREATOR)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(procedure)
        // Typed lists are rebuilt through each element's CREATOR, so QcItem and ImageItem must
        // stay Parcelable.
        parcel.writeTypedList(qcItems)
        parcel.writeTypedList(attachFiles)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QcStandard> {
        override fun createFromParcel(parcel: Parcel): QcStandard {
            return QcStandard(parcel)
        }

        override fun newArray(size: Int): Array<QcStandard?> {
            return arrayOfNulls(size)
        }
    }
}
