/*
 * Parcelable holder for a base unit id, an inventory unit id and name, and the ratios converting
 * between the two units. The Parcel constructor reads the values in the same order that
 * writeToParcel writes them. CREATOR sends Android's unparcelling through that constructor.
 */
package com.minovia.nccomponents.materials.model

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class MaterialInventoryEquivalent(
        val base_to_inventory_ratio:BigDecimal?,
        val base_unit_id:Long?,
        val inventory_to_base_ratio:BigDecimal?,
        val inventory_unit_id:Long?,
        val inventory_unit_name:String?):Parcelable{
    constructor(source: Parcel) : this(
            source.readSerializable() as BigDecimal?,
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readSerializable() as BigDecimal?,
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString()
    )

    /**
     * BigDecimal ratios go through Java serialization and Long ids through writeValue, so nulls
     * survive the round trip. Changing the order here without matching the constructor shifts
     * every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeSerializable(base_to_inventory_ratio)
        writeValue(base_unit_id)
        writeSerializable(inventory_to_base_ratio)
        writeValue(inventory_unit_id)
        writeString(inventory_unit_name)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MaterialInventoryEquivalent> = object : Parcelable.Creator<MaterialInventoryEquivalent> {
            override fun createFromParcel(source: Parcel): MaterialInventoryEquivalent = MaterialInventoryEquivalent(source)
            override fun newArray(size: Int): Array<MaterialInventoryEquivalent?> = arrayOfNulls(size)
        }
    }
}
