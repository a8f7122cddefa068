/*
 * Carries a record's id, its HisItem, a quantity, a confirmed quantity and a state as a
 * Parcelable, so it can be passed between Android components. HisItem is itself written as a
 * Parcelable and rebuilt with its own class loader.
 */
package com.jaltero.modules.productiontask.entities

import android.os.Parcel
import android.os.Parcelable

data class Record(val id: Long,
                  val item: HisItem,
                  val quantity: Double,
                  val confirm_quantity: Double,
                  val state: Int) : Parcelable {
    /**
     * The read order must mirror writeToParcel: a long, the item, two doubles, then an int. A
     * shift would misread every later field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readParcelable<HisItem>(HisItem::class.java.classLoader),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        // Passes flags through, so HisItem's own writeToParcel gets the same write context.
        parcel.writeParcelable(item, flags)
        parcel.writeDouble(quantity)
        parcel.writeDouble(confirm_quantity)
        parcel.writeInt(state)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Record> {
        override fun createFromParcel(parcel: Parcel): Record {
            return Record(parcel)
        }

        override fun newArray(size: Int): Array<Record?> {
            return arrayOfNulls(size)
        }
    }
}
