/*
 * Holds an id, a name and a list of attachments and flattens them into an Android Parcel; CREATOR
 * rebuilds an item through the Parcel constructor.
 */
package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable

data class QcPlanItem(
    var id: Long?,
    var name: String?,
    var image: List<AttachInfo>?
) : Parcelable {
    constructor(source: Parcel) : this(
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.createTypedArrayList(AttachInfo.CREATOR)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // writeValue tags the value with its type, so a null id survives and reads back as null.
        writeValue(id)
        writeString(name)
        writeTypedList(image)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QcPlanItem> = object : Parcelable.Creator<QcPlanItem> {
            override fun createFromParcel(source: Parcel): QcPlanItem = QcPlanItem(source)
            override fun newArray(size: Int): Array<QcPlanItem?> = arrayOfNulls(size)
        }
    }
}
