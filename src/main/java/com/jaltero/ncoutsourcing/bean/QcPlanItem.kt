/*
 * Parcels one quality-check item with its attached images. The Parcel constructor must read id,
 * name and the AttachInfo list in the same order that writeToParcel writes them, or the values
 * would land in the wrong fields.
 */
package com.jaltero.ncoutsourcing.bean

import android.os.Parcel
import android.os.Parcelable

data class QcPlanItem(var id: Long?, var name: String?, var image: List<AttachInfo>?) : Parcelable {
    constructor(source: Parcel) : this(
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.createTypedArrayList(AttachInfo.CREATOR)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(id)
        writeString(name)
        writeTypedList(image)
    }

    companion object CREATOR : Parcelable.Creator<QcPlanItem> {
        override fun createFromParcel(source: Parcel): QcPlanItem = QcPlanItem(source)
        override fun newArray(size: Int): Array<QcPlanItem?> = arrayOfNulls(size)
    }
}
