/*
 * Attachment record (name, url, type, size and its procedures) that can be passed between Android
 * components as a Parcelable.
 */
package com.jaltero.ncoutsourcing.bean

import android.os.Parcel
import android.os.Parcelable
import com.jaltero.bean.ProcedureBean

data class AttachInfo(
    var name: String? = null,
    var url: String? = null,
    var type: String? = null,
    var size: String? = null,
    var procedures: List<ProcedureBean>? = null
) : Parcelable {
    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one side without
     * the other misaligns every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(ProcedureBean.CREATOR)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(url)
        parcel.writeString(type)
        parcel.writeString(size)
        // A null list is written as a marker and comes back as null from createTypedArrayList, not
        // as an empty list.
        parcel.writeTypedList(procedures)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AttachInfo> {
        override fun createFromParcel(parcel: Parcel): AttachInfo {
            return AttachInfo(parcel)
        }

        override fun newArray(size: Int): Array<AttachInfo?> {
            return arrayOfNulls(size)
        }
    }
}
