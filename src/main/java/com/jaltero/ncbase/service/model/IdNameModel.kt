/*
 * Id and name pair, nested in CustomerModel as its default pay condition. It is parcelled as a
 * nullable id followed by the name.
 */
package com.jaltero.ncbase.service.model

import android.os.Parcel
import android.os.Parcelable

data class IdNameModel(val id: Long?, val name: String = "") : Parcelable {
    /**
     * Must mirror writeToParcel: the id is read through readValue so that null survives, then the
     * name.
     */
    constructor(source: Parcel) : this(
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString()
    )


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(id)
        writeString(name)
    }

    companion object {
        /**
         * Static CREATOR that lets Android rebuild this type, including when it is nested inside
         * CustomerModel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<IdNameModel> = object : Parcelable.Creator<IdNameModel> {
            override fun createFromParcel(source: Parcel): IdNameModel = IdNameModel(source)
            override fun newArray(size: Int): Array<IdNameModel?> = arrayOfNulls(size)
        }
    }
}
