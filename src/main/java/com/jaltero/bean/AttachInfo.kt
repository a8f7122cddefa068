package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * An attached file: its name, url and MIME type (e.g. "application/pdf"), its size text, and the
 * procedures it belongs to. Serializable too, as lists of attachments travel in intents that way.
 */
data class AttachInfo(
        var name: String? = null,
        var url: String? = null,
        var type: String? = null,
        var procedures: List<ProcedureBean>? = null,
        var size: String? = null
) : Parcelable, Serializable {
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.createTypedArrayList(ProcedureBean.CREATOR),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeString(url)
        writeString(type)
        writeTypedList(procedures)
        writeString(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AttachInfo> = object : Parcelable.Creator<AttachInfo> {
            override fun createFromParcel(source: Parcel): AttachInfo = AttachInfo(source)
            override fun newArray(size: Int): Array<AttachInfo?> = arrayOfNulls(size)
        }
    }
}
