/*
 * Holds how a base unit and a purchase unit convert into each other, and carries that data between
 * Android components as a Parcel; the Parcel constructor reads fields in the same order
 * writeToParcel writes them.
 */
package com.minovia.orderprocurement.comm.model

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

//单位等价信息
data class UnitEquivalent(
    var base_unit_id: Long?,                    //基础单位id
    var purchase_unit_id: Long?,                //采购单位id
    var purchase_unit_name: String?,                //采购单位名
    var purchase_to_base_quantity: BigDecimal?, //采购单位转基础单位的数量（1采购单位 = x个基础单位）
    var base_to_purchase_quantity: BigDecimal?  //基础单位转采购单位的数量（1基础单位 = x个采购单位）
) : Parcelable {
    /**
     * Read order must match the write order exactly, because a Parcel has no field names, so
     * swapping two reads would shift every later value.
     */
    constructor(source: Parcel) : this(
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString(),
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // writeValue tags each value with its type, so a null id comes back as null rather than
        // zero.
        writeValue(base_unit_id)
        writeValue(purchase_unit_id)
        writeString(purchase_unit_name)
        writeSerializable(purchase_to_base_quantity)
        writeSerializable(base_to_purchase_quantity)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UnitEquivalent> = object : Parcelable.Creator<UnitEquivalent> {
            override fun createFromParcel(source: Parcel): UnitEquivalent = UnitEquivalent(source)
            override fun newArray(size: Int): Array<UnitEquivalent?> = arrayOfNulls(size)
        }
    }
}
