/*
 * Holds one unit's conversion data relative to a base unit, as two ids, a name and three
 * BigDecimal ratios, and makes it Parcelable so it can be passed through Android Parcels.
 */
package com.jaltero.modules.inventory.entities

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class AssistEquivalent(
    val baseUnitId: Long,
    val unitId: Long,
    val unitName: String,
    val unitToBaseRatio: BigDecimal,//单位到基本单位的转换比例
    val baseToUnitRatio: BigDecimal,//标准单位到单位的转换比例
    val useUnitToBaseRatio: BigDecimal,//使用的转换比例
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them; a null unit name in the
     * parcel throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readSerializable() as BigDecimal,
        parcel.readSerializable() as BigDecimal,
        parcel.readSerializable() as BigDecimal,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(baseUnitId)
        parcel.writeLong(unitId)
        parcel.writeString(unitName)
        // The ratios go through Java serialization, which keeps each BigDecimal's exact value and
        // scale.
        parcel.writeSerializable(unitToBaseRatio)
        parcel.writeSerializable(baseToUnitRatio)
        parcel.writeSerializable(useUnitToBaseRatio)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds it as the class's static Parcelable creator.
     */
    companion object CREATOR : Parcelable.Creator<AssistEquivalent> {
        override fun createFromParcel(parcel: Parcel): AssistEquivalent {
            return AssistEquivalent(parcel)
        }

        override fun newArray(size: Int): Array<AssistEquivalent?> {
            return arrayOfNulls(size)
        }
    }

}
