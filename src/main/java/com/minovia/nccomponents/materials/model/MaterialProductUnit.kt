/*
 * Bundles a base unit id with optional inventory, sale and purchase equivalents and moves them
 * through an Android Parcel. writeToParcel writes the four fields in declaration order. CREATOR
 * rebuilds the object through the Parcel constructor, which must read them back in that same
 * order.
 */
package com.minovia.nccomponents.materials.model

import android.os.Parcel
import android.os.Parcelable

data class MaterialProductUnit(
    val base_unit_id: Long?,
    val inventory_equivalent: MaterialInventoryEquivalent?,
    val sale_equivalent: MaterialSaleEquivalent?,
    val purchase_equivalent: MaterialPurchaseEquivalent?
):Parcelable {
    /**
     * Any change to field order or type must be mirrored in writeToParcel, or each read would
     * consume another field's bytes.
     */
    constructor(source: Parcel) : this(
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readParcelable(MaterialInventoryEquivalent::class.java.classLoader),
        source.readParcelable(MaterialSaleEquivalent::class.java.classLoader),
        source.readParcelable(MaterialPurchaseEquivalent::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(base_unit_id)
        // writeParcelable stores the nested class name first, so a null equivalent reads back as
        // null.
        dest.writeParcelable(inventory_equivalent, 0)
        dest.writeParcelable(sale_equivalent, 0)
        dest.writeParcelable(purchase_equivalent, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MaterialProductUnit> = object : Parcelable.Creator<MaterialProductUnit> {
            override fun createFromParcel(source: Parcel): MaterialProductUnit {
                return MaterialProductUnit(source)
            }

            override fun newArray(size: Int): Array<MaterialProductUnit?> {
                return arrayOfNulls(size)
            }
        }
    }
}
