/*
 * Parcelable item record carrying a warehouse and an optional ordered attribute map, so it can
 * travel inside Android Intents or Bundles. writeToParcel writes the fields in a fixed order, and
 * the Parcel constructor reads them back in that same order; CREATOR hands unmarshalling to that
 * constructor.
 */
package com.jaltero.modules.productiontask.entities

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.jaltero.bean.Warehouse

@SuppressLint("ParcelCreator")
data class HisItem(
        val id: String,
        val name: String,
        val code: String,
        val unit: String,
        val materialType: Int,
        val warehouseId: Long,
        val imageUrl: String,
        val default_warehouse: Warehouse,
        val attributes: LinkedHashMap<String, String>?
) : Parcelable {
    /**
     * Reads must match writeToParcel in order and type; reordering or adding a field on one side
     * only misreads every later value.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readParcelable<Warehouse>(Warehouse::class.java.classLoader),
            // attributes may have been written as null
            (parcel.readSerializable() as LinkedHashMap<String, String>?)?.let { LinkedHashMap(it) }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(code)
        parcel.writeString(unit)
        parcel.writeInt(materialType)
        parcel.writeLong(warehouseId)
        parcel.writeString(imageUrl)
        parcel.writeParcelable(default_warehouse, flags)
        parcel.writeSerializable(attributes)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds it as the static CREATOR field when rebuilding HisItem from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<HisItem> {
        override fun createFromParcel(parcel: Parcel): HisItem {
            return HisItem(parcel)
        }

        override fun newArray(size: Int): Array<HisItem?> {
            return arrayOfNulls(size)
        }
    }

}
