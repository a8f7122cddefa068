/*
 * Holds one unit's ratios to and from a base unit and makes it Parcelable; writeToParcel and the
 * Parcel constructor must keep the same field order, or fields are read into the wrong properties.
 */
package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

// 多单位
data class MultiUnit(
        var baseUnitId: Int?,         // 基础单位ID
        var unitId: Int?,         // 单位ID
        var unitName: String?,
        var unitToBaseRatio: BigDecimal?, // 单位转基础 比例
        var baseToUnitRatio: BigDecimal? // 基础转单位 比例
) : Parcelable {
    /**
     * Reads fields in the exact order writeToParcel writes them; readValue keeps a null Int as
     * null, and readSerializable restores each BigDecimal ratio or null.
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

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Android Parcelable mechanism looks
         * up when unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MultiUnit> = object : Parcelable.Creator<MultiUnit> {
            override fun createFromParcel(source: Parcel): MultiUnit = MultiUnit(source)
            override fun newArray(size: Int): Array<MultiUnit?> = arrayOfNulls(size)
        }
    }
}
