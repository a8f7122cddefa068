/*
 * Carries a warehouse and its locations between screens, either as a Parcelable or through Java
 * serialization. The nullable id, type and default flag go through writeValue so that null
 * survives. The location list is written as a typed list, and the on-screen selection is written
 * as its own nested Parcelable.
 */
package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * A warehouse with its locations. warehouse_type is its kind (1 picked by default), and
 * system_default marks the system's default one. selectedWarehouseLocation is the location picked
 * on screen; it is not sent by the server.
 */
data class Warehouse(
        var id: Long? = null,
        var name: String? = null,
        var warehouse_type: Int? = null,
        var system_default: Boolean? = null,
        var comments: String? = null,
        var warehouseLocations: List<WarehouseLocation>? = null,
        var selectedWarehouseLocation: WarehouseLocation? = null
) : Parcelable, Serializable {
    /**
     * The reads follow writeToParcel's order exactly. createTypedArrayList returns null when a
     * null list was written, so a warehouse without locations keeps a null list.
     */
    constructor(source: Parcel) : this(
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readValue(Boolean::class.java.classLoader) as Boolean?,
            source.readString(),
            source.createTypedArrayList(WarehouseLocation.CREATOR),
            source.readParcelable<WarehouseLocation>(WarehouseLocation::class.java.classLoader)
    )

    override fun describeContents() = 0

    /**
     * Keep this order in step with the Parcel constructor above; each writeValue there is matched
     * by a readValue.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(id)
        writeString(name)
        writeValue(warehouse_type)
        writeValue(system_default)
        writeString(comments)
        writeTypedList(warehouseLocations)
        // The selected location is parcelled apart from the list. After unparcelling it is a
        // different object from the matching list entry, so only data-class equality, not
        // identity, still finds it in the list.
        writeParcelable(selectedWarehouseLocation, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Warehouse> = object : Parcelable.Creator<Warehouse> {
            override fun createFromParcel(source: Parcel): Warehouse = Warehouse(source)
            override fun newArray(size: Int): Array<Warehouse?> = arrayOfNulls(size)
        }
    }
}
