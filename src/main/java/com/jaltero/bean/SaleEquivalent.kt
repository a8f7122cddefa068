/*
 * Holds two unit ids, a sale unit name and two BigDecimal quantities, and makes them Parcelable so
 * they can be passed between Android components.
 */
package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class SaleEquivalent(
        var base_unit_id:Long?,
        var sale_unit_id:Long?,
        var sale_unit_name:String?,
        var sale_to_base_quantity:BigDecimal?,
        var base_to_sale_quantity:BigDecimal?
) : Parcelable{
    /**
     * Reads fields in exactly the order writeToParcel writes them; the ids go through readValue so
     * a null id survives, and each BigDecimal travels as Serializable, keeping its scale or null.
     */
    constructor(source: Parcel) : this(
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?
    )

    override fun describeContents() = 0

    /**
     * This write order must match the Parcel constructor, otherwise every later field is read
     * misaligned.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(base_unit_id)
        writeValue(sale_unit_id)
        writeString(sale_unit_name)
        writeSerializable(sale_to_base_quantity)
        writeSerializable(base_to_sale_quantity)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SaleEquivalent> = object : Parcelable.Creator<SaleEquivalent> {
            override fun createFromParcel(source: Parcel): SaleEquivalent = SaleEquivalent(source)
            override fun newArray(size: Int): Array<SaleEquivalent?> = arrayOfNulls(size)
        }
    }
}
