package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/**
 * One currency of the multi-currency config: sign is put before amounts, engDesc / desc label it.
 * An entry with neither id nor rate is an unset one and is skipped by its readers.
 */
data class MultiCurrency(
        var id: Int?,
        var sign: String?,
        var desc: String,
        var engDesc: String?,
        var rate: BigDecimal?,
        var lastUpdateTime: Long?
) : Parcelable {
    constructor(source: Parcel) : this(
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readString(),
            source.readString() ?: "",
            source.readString(),
            source.readSerializable() as BigDecimal?,
            source.readValue(Long::class.java.classLoader) as Long?
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(id)
        writeString(sign)
        writeString(desc)
        writeString(engDesc)
        writeSerializable(rate)
        writeValue(lastUpdateTime)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MultiCurrency> = object : Parcelable.Creator<MultiCurrency> {
            override fun createFromParcel(source: Parcel): MultiCurrency = MultiCurrency(source)
            override fun newArray(size: Int): Array<MultiCurrency?> = arrayOfNulls(size)
        }
    }
}
