/*
 * Carries a unit of measure and its ratios to and from a base unit, flattened into an Android
 * Parcel so it can pass between components. The secondary constructor reads the fields in exactly
 * the order writeToParcel writes them, and CREATOR hands each parcel to that constructor.
 */
package com.minovia.orderprocurement.comm.model

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class MultiUnit(var baseUnitId: Int?, var unitId: Int?, var unitName: String?,
                     var unitToBaseRatio: BigDecimal?, var baseToUnitRatio: BigDecimal?) : Parcelable {
    /**
     * Reads must mirror writeToParcel's order, since swapping two lines would mix up the ids or
     * the two ratios.
     */
    constructor(source: Parcel) : this(
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readString(),
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(baseUnitId)
        writeValue(unitId)
        writeString(unitName)
        writeSerializable(unitToBaseRatio)
        writeSerializable(baseToUnitRatio)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MultiUnit> = object : Parcelable.Creator<MultiUnit> {
            override fun createFromParcel(source: Parcel): MultiUnit = MultiUnit(source)
            override fun newArray(size: Int): Array<MultiUnit?> = arrayOfNulls(size)
        }
    }
}
