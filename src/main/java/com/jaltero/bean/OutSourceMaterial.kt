/*
 * Holds one outsourced material with its item and quantity figures, and makes it Parcelable.
 * writeToParcel and the Parcel constructor must handle the eight fields in the same order. CREATOR
 * hands that constructor to the framework.
 */
package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable

import java.math.BigDecimal

data class OutSourceMaterial(
        var itemId: String?,
        var itemName: String?,
        var item: Item?,
        var shouldSendingQuantity: BigDecimal?,
        var qualifiedQuantity: BigDecimal?,
        var alreadyInQuantity: BigDecimal?,
        var alreadySendingQuantity: BigDecimal?,
        var planQuantity: BigDecimal?
) : Parcelable {
    /**
     * The read order mirrors writeToParcel. Each BigDecimal comes back through Java serialization,
     * and null values read back as null.
     */
    constructor(source: Parcel) : this(
    source.readString(),
    source.readString(),
    source.readParcelable<Item>(Item::class.java.classLoader),
    source.readSerializable() as BigDecimal?,
    source.readSerializable() as BigDecimal?,
    source.readSerializable() as BigDecimal?,
    source.readSerializable() as BigDecimal?,
    source.readSerializable() as BigDecimal?
    )

    /**
     * Zero, because no file descriptors are written to the parcel.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(itemId)
        writeString(itemName)
        writeParcelable(item, 0)
        writeSerializable(shouldSendingQuantity)
        writeSerializable(qualifiedQuantity)
        writeSerializable(alreadyInQuantity)
        writeSerializable(alreadySendingQuantity)
        writeSerializable(planQuantity)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OutSourceMaterial> = object : Parcelable.Creator<OutSourceMaterial> {
            override fun createFromParcel(source: Parcel): OutSourceMaterial = OutSourceMaterial(source)
            override fun newArray(size: Int): Array<OutSourceMaterial?> = arrayOfNulls(size)
        }
    }
}
