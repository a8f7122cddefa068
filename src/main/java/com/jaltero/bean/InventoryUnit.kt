/*
 * Passes a stock unit through a Parcel; the Parcel constructor must read unit_id, unit_name and
 * the two quantities in the order writeToParcel writes them.
 */
package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The unit a product is stocked in, when it differs from the product's own unit.
 */
data class InventoryUnit(
        var unit_id: Long? = null,
        var unit_name: String? = null,
        var qualified_quantity: Double = 0.0,
        var unqualified_quantity: Double = 0.0
) : Parcelable {
    constructor(source: Parcel) : this(
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.readDouble(),
            source.readDouble()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // writeValue records a type tag with the value, so a null unit_id comes back null instead
        // of 0.
        writeValue(unit_id)
        writeString(unit_name)
        // The quantities are plain doubles and never null; an unset one travels as 0.0.
        writeDouble(qualified_quantity)
        writeDouble(unqualified_quantity)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InventoryUnit> = object : Parcelable.Creator<InventoryUnit> {
            override fun createFromParcel(source: Parcel): InventoryUnit = InventoryUnit(source)
            override fun newArray(size: Int): Array<InventoryUnit?> = arrayOfNulls(size)
        }
    }
}
