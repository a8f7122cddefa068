package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A product's stock in a warehouse as the older inventory lists load it: the item, its qualified
 * and unqualified quantities, the quantity it warns at (alert), its inventory unit and the locations it lies in.
 */
data class Inventory(
        var item: Item? = null,
        var qualified_quantity: Double? = 0.0,
        var unqualified_quantity: Double? = 0.0,
        var alert: Double? = 0.0,
        var inventory_unit: InventoryUnit? = null,
        var warehouseLocations: List<WarehouseLocation>? = null
) : Parcelable {
    constructor(source: Parcel) : this(
            source.readParcelable<Item>(Item::class.java.classLoader),
            source.readValue(Double::class.java.classLoader) as Double?,
            source.readValue(Double::class.java.classLoader) as Double?,
            source.readValue(Double::class.java.classLoader) as Double?,
            source.readParcelable<InventoryUnit>(InventoryUnit::class.java.classLoader),
            source.createTypedArrayList(WarehouseLocation.CREATOR)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(item, flags)
        writeValue(qualified_quantity)
        writeValue(unqualified_quantity)
        writeValue(alert)
        writeParcelable(inventory_unit, flags)
        writeTypedList(warehouseLocations)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Inventory> = object : Parcelable.Creator<Inventory> {
            override fun createFromParcel(source: Parcel): Inventory = Inventory(source)
            override fun newArray(size: Int): Array<Inventory?> = arrayOfNulls(size)
        }
    }
}
