package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * One check item of a QC standard or QC record. It travels inside parcelled standards; no screen
 * reads its fields here.
 */
class QcItem() : Parcelable {
    constructor(source: Parcel) : this()

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QcItem> = object : Parcelable.Creator<QcItem> {
            override fun createFromParcel(source: Parcel): QcItem = QcItem(source)
            override fun newArray(size: Int): Array<QcItem?> = arrayOfNulls(size)
        }
    }
}
