package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * A procedure named on an attachment or a QC standard, with its id. name is a plain field, as Java
 * callers read it directly. Serializable for the attachments that carry it.
 */
data class ProcedureBean(@JvmField var name: String?, var id: Long = 0L) : Parcelable, Serializable {
    constructor(source: Parcel) : this(source.readString(), source.readLong())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeLong(id)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProcedureBean> = object : Parcelable.Creator<ProcedureBean> {
            override fun createFromParcel(source: Parcel): ProcedureBean = ProcedureBean(source)
            override fun newArray(size: Int): Array<ProcedureBean?> = arrayOfNulls(size)
        }
    }
}
