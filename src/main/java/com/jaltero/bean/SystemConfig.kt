/*
 * Carries the tenant's settings as a Parcelable. Each of the eight fields is a primitive Int that
 * defaults to 0, so a setting that is not supplied counts as off and quantities get zero decimals.
 * writeToParcel writes the eight ints in declaration order, and the Parcel constructor passes them
 * back to the primary constructor by position.
 */
package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The tenant's settings (/api/user-center/system-config). length_of_quantity is the number of
 * decimals quantities are shown with; the other switches are 1 when on.
 */
data class SystemConfig(
        var length_of_quantity: Int = 0,
        var multi_warehouse: Int = 0,
        var multi_currency: Int = 0,
        var use_inventory_batch: Int = 0,
        var customerized_batch_number: Int = 0,
        var show_image_url: Int = 0,
        var use_purchase_qr: Int = 0,
        var production_inventory_confirm: Int = 0
) : Parcelable {
    /**
     * Every read here is a plain readInt matched by position. A field added to the class needs a
     * read here and a write in writeToParcel at the same place.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt()
    )

    override fun describeContents() = 0

    /**
     * The values are written as primitive ints, so they never carry null; a 0 written here reads
     * back as 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(length_of_quantity)
        writeInt(multi_warehouse)
        writeInt(multi_currency)
        writeInt(use_inventory_batch)
        writeInt(customerized_batch_number)
        writeInt(show_image_url)
        writeInt(use_purchase_qr)
        writeInt(production_inventory_confirm)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SystemConfig> = object : Parcelable.Creator<SystemConfig> {
            override fun createFromParcel(source: Parcel): SystemConfig = SystemConfig(source)
            override fun newArray(size: Int): Array<SystemConfig?> = arrayOfNulls(size)
        }
    }
}
