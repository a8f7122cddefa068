/*
 * Mirrors the purchase equivalent, but for a sale unit. Five nullable fields are written to a
 * Parcel in declaration order and read back in that order by the Parcel constructor that CREATOR
 * calls.
 */
package com.minovia.nccomponents.materials.model

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class MaterialSaleEquivalent(
    val base_to_sale_quantity: BigDecimal?,
  val base_unit_id: Long?,
    val sale_to_base_quantity: BigDecimal?,
    val sale_unit_id: Long?,
    val sale_unit_name: String?
):Parcelable{
    /**
     * Both BigDecimal quantities are read with readSerializable to match the writeSerializable
     * calls, and changing only one side breaks every later field.
     */
    constructor(source: Parcel) : this(
        source.readSerializable() as BigDecimal?,
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readSerializable() as BigDecimal?,
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(base_to_sale_quantity)
        dest.writeValue(base_unit_id)
        dest.writeSerializable(sale_to_base_quantity)
        dest.writeValue(sale_unit_id)
        // writeString accepts null, and readString then returns null for the unit name.
        dest.writeString(sale_unit_name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MaterialSaleEquivalent> = object : Parcelable.Creator<MaterialSaleEquivalent> {
            override fun createFromParcel(source: Parcel): MaterialSaleEquivalent {
                return MaterialSaleEquivalent(source)
            }

            override fun newArray(size: Int): Array<MaterialSaleEquivalent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
