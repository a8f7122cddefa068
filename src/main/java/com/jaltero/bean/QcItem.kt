package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * One check item of a QC standard or QC record. It travels inside parcelled standards; the
 * inspection item list shows its name.
 */
class QcItem(var id: Long? = null, var name: String? = null) : Parcelable {
    constructor(source: Parcel) : this(source.readValue(Long::class.java.classLoader) as Long?, source.readString())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(id)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QcItem> = object : Parcelable.Creator<QcItem> {
            override fun createFromParcel(source: Parcel): QcItem = QcItem(source)
            override fun newArray(size: Int): Array<QcItem?> = arrayOfNulls(size)
        }
    }
}
