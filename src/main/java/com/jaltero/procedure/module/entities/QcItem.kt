/*
 * Writes a QC characteristic to a Parcel and rebuilds it. The two Int? fields use writeValue so
 * that null survives. The four BigDecimal values go through writeSerializable, since Parcel has no
 * BigDecimal writer. Reads follow the write order.
 */
package com.jaltero.procedure.module.entities

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/**
 * One quality characteristic of a QC record. dataType 1 is a text check without limits; status 1
 * marks an unqualified result.
 */
data class QcItem(
        var name: String?,
        var requirements: String?,
        var dataType: Int?,
        var status: Int?,
        var actualResult: BigDecimal?,
        var maxValue: BigDecimal?,
        var standardValue: BigDecimal?,
        var minValue: BigDecimal?
) : Parcelable {
    /**
     * Reads must keep the write order: name, requirements, dataType, status, then actual, max,
     * standard and min.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeString(requirements)
        writeValue(dataType)
        writeValue(status)
        // Each BigDecimal is written as a whole Serializable object.
        writeSerializable(actualResult)
        writeSerializable(maxValue)
        writeSerializable(standardValue)
        writeSerializable(minValue)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QcItem> = object : Parcelable.Creator<QcItem> {
            override fun createFromParcel(source: Parcel): QcItem = QcItem(source)
            override fun newArray(size: Int): Array<QcItem?> = arrayOfNulls(size)
        }
    }
}
