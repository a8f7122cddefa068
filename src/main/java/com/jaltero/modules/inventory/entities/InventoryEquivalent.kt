/*
 * Holds one unit with its conversion ratios to a base unit, and can be passed through Android
 * Parcels. writeToParcel and the Parcel constructor handle the six fields in the same order, so
 * any change to one must be mirrored in the other.
 */
package com.jaltero.modules.inventory.entities

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class InventoryEquivalent(
        /*
         * 基础单位Id
         * */
        val baseUnitId: Long?, // 基础单位Id
        /*
         * 等价单位Id
         * */
        val unitId: Long?,
        val unitName: String?,
        /*
         * unitToBaseRatio * x -> base
         * */
        val unitToBaseRatio: BigDecimal?,
        /*
         * baseToUnitRatio * x -> unit
         * */
        val baseToUnitRatio: BigDecimal?,
        val useUnitToBaseRatio: BigDecimal?

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue keeps a null Long as null when it is read back.
        parcel.writeValue(baseUnitId)
        parcel.writeValue(unitId)
        parcel.writeString(unitName)
        // BigDecimal is written as a Serializable, and a null value is kept as null.
        parcel.writeSerializable(unitToBaseRatio)
        parcel.writeSerializable(baseToUnitRatio)
        parcel.writeSerializable(useUnitToBaseRatio)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so Android can find the Parcelable factory it needs.
     */
    companion object CREATOR : Parcelable.Creator<InventoryEquivalent> {
        override fun createFromParcel(parcel: Parcel): InventoryEquivalent {
            return InventoryEquivalent(parcel)
        }

        override fun newArray(size: Int): Array<InventoryEquivalent?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this(
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readSerializable() as? BigDecimal,
            parcel.readSerializable() as? BigDecimal,
            parcel.readSerializable() as? BigDecimal
    )
}
