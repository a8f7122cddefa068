/*
 * Holds a purchase unit's id and name, a base unit id and two BigDecimal quantities, and flattens
 * them to a Parcel. writeToParcel and the Parcel constructor, which CREATOR calls, handle the five
 * fields in one fixed order, so the two must stay aligned.
 */
package com.minovia.nccomponents.materials.model

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class MaterialPurchaseEquivalent(
    val base_to_purchase_quantity: BigDecimal?,
    val base_unit_id: Long?,
    val purchase_to_base_quantity: BigDecimal?,
    val purchase_unit_id: Long?,
    val purchase_unit_name: String?
):Parcelable{
    constructor(source: Parcel) : this(
        source.readSerializable() as BigDecimal?,
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readSerializable() as BigDecimal?,
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // BigDecimal goes through Java serialization because Parcel has no decimal writer, and a
        // null quantity reads back as null.
        dest.writeSerializable(base_to_purchase_quantity)
        // writeValue writes a type tag before the value, which lets readValue return null for a
        // missing id.
        dest.writeValue(base_unit_id)
        dest.writeSerializable(purchase_to_base_quantity)
        dest.writeValue(purchase_unit_id)
        dest.writeString(purchase_unit_name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MaterialPurchaseEquivalent> = object : Parcelable.Creator<MaterialPurchaseEquivalent> {
            override fun createFromParcel(source: Parcel): MaterialPurchaseEquivalent {
                return MaterialPurchaseEquivalent(source)
            }

            override fun newArray(size: Int): Array<MaterialPurchaseEquivalent?> {
                return arrayOfNulls(size)
            }
        }
    }

}
