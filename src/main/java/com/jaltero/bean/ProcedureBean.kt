package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A procedure named on an attachment or a QC standard. name is a plain field, as Java callers read
 * it directly.
 */
data class ProcedureBean(@JvmField var name: String?) : Parcelable {
    constructor(source: Parcel) : this(source.readString())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProcedureBean> = object : Parcelable.Creator<ProcedureBean> {
            override fun createFromParcel(source: Parcel): ProcedureBean = ProcedureBean(source)
            override fun newArray(size: Int): Array<ProcedureBean?> = arrayOfNulls(size)
        }
    }
}
