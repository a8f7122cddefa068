/*
 * Passes a product between components either as a Parcel or through Java serialization.
 * writeToParcel writes the six strings, the attribute map, the stock, the inspection flag and the
 * three warehouse fields, and the Parcel constructor reads them back in exactly that order;
 * changing one side alone shifts every later field.
 */
package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * A product or material. default_warehouse is where it is stocked by default (older APIs);
 * newer APIs send defaultWarehouse with its location defaultWarehouseBin.
 */
data class Item(
        var id: String? = null,
        var name: String? = null,
        var code: String? = null,
        var unit: String? = null,
        var category: String? = null,
        var imageUrl: String? = null,
        var attributes: LinkedHashMap<String, String>? = null,
        var inventory: Double? = null,
        var isHasProcurementInspection: Boolean = false,
        var default_warehouse: Warehouse? = null,
        var defaultWarehouse: Warehouse? = null,
        var defaultWarehouseBin: WarehouseLocation? = null
) : Parcelable, Serializable {
    /**
     * The unchecked cast is needed because readSerializable returns a plain Serializable; the map
     * comes back as a LinkedHashMap, so attributes keep their order.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readSerializable() as LinkedHashMap<String, String>?,
            source.readValue(Double::class.java.classLoader) as Double?,
            1 == source.readInt(),
            source.readParcelable<Warehouse>(Warehouse::class.java.classLoader),
            source.readParcelable<Warehouse>(Warehouse::class.java.classLoader),
            source.readParcelable<WarehouseLocation>(WarehouseLocation::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(name)
        writeString(code)
        writeString(unit)
        writeString(category)
        writeString(imageUrl)
        writeSerializable(attributes)
        // writeValue keeps a null inventory distinct from 0.0.
        writeValue(inventory)
        // The flag travels as an int, 1 for true and 0 for false; the constructor takes only 1 as
        // true.
        writeInt(if (isHasProcurementInspection) 1 else 0)
        // A null warehouse is written as a null class name, and readParcelable returns null for
        // it.
        writeParcelable(default_warehouse, flags)
        writeParcelable(defaultWarehouse, flags)
        writeParcelable(defaultWarehouseBin, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Item> = object : Parcelable.Creator<Item> {
            override fun createFromParcel(source: Parcel): Item = Item(source)
            override fun newArray(size: Int): Array<Item?> = arrayOfNulls(size)
        }
    }
}
