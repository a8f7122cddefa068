/*
 * Describes a unit with nullable ratios to a base unit and makes it Parcelable for Android. The
 * Parcel constructor must read fields in the same order that writeToParcel writes them, because a
 * Parcel holds no field names.
 */
package com.jaltero.modules.inventory.entities

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class ProductionEquivalent(val baseUnitId: Long?,
                                val unitId: Long?,
                                val unitName: String?,
                                val unitToBaseRatio: BigDecimal?,
                                val baseToUnitRatio: BigDecimal?,
                                val useUnitToBaseRatio: BigDecimal?
) : Parcelable {
    /**
     * Reads two Longs, the name, then three BigDecimals; the safe casts give null for absent or
     * mismatched values.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readSerializable() as? BigDecimal,
            parcel.readSerializable() as? BigDecimal,
            parcel.readSerializable() as? BigDecimal) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(baseUnitId)
        parcel.writeValue(unitId)
        parcel.writeString(unitName)
        parcel.writeSerializable(unitToBaseRatio)
        parcel.writeSerializable(baseToUnitRatio)
        parcel.writeSerializable(useUnitToBaseRatio)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Android framework looks up this CREATOR field to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ProductionEquivalent> {
        override fun createFromParcel(parcel: Parcel): ProductionEquivalent {
            return ProductionEquivalent(parcel)
        }

        override fun newArray(size: Int): Array<ProductionEquivalent?> {
            return arrayOfNulls(size)
        }
    }
}
