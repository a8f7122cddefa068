/*
 * Carries an item's inventory unit and its two base-unit ratios between Android components as a
 * Parcelable. writeToParcel writes the four fields in an order that the Parcel constructor,
 * reached through CREATOR, reads back.
 */
package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/**
 * An item's inventory unit and its ratios to the base unit.
 */
data class InventoryEquivalent(
    var inventory_unit_id: Long?,
    var inventory_unit_name: String?,
    var inventory_to_base_ratio: BigDecimal?,
    var base_to_inventory_ratio: BigDecimal?
) : Parcelable {
    /**
     * Must read in writeToParcel's order; a null id or a null ratio comes back as null.
     */
    constructor(source: Parcel) : this(
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString(),
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(inventory_unit_id)
        writeString(inventory_unit_name)
        writeSerializable(inventory_to_base_ratio)
        writeSerializable(base_to_inventory_ratio)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InventoryEquivalent> = object :
            Parcelable.Creator<InventoryEquivalent> {
            override fun createFromParcel(source: Parcel): InventoryEquivalent =
                InventoryEquivalent(
                    source
                )

            override fun newArray(size: Int): Array<InventoryEquivalent?> = arrayOfNulls(size)
        }
    }
}
