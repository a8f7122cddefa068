/*
 * Carries an item id, name, Item reference and five nullable BigDecimal quantities, and lets the
 * object travel between Android components as a Parcel. writeToParcel flattens the fields in
 * declaration order. The secondary constructor, reached through CREATOR, reads them back in that
 * same order, so both sides must be changed together.
 */
package com.jaltero.ncoutsourcing.module.entities

import android.os.Parcel
import android.os.Parcelable

import com.jaltero.ncoutsourcing.bean.Item

import java.math.BigDecimal

data class OutSourceMaterial(var itemId: String?,
                             var itemName: String?,
                             var item: Item?,
                             var shouldSendingQuantity: BigDecimal?,
                             var qualifiedQuantity: BigDecimal?,
                             var alreadyInQuantity: BigDecimal?,
                             var alreadySendingQuantity: BigDecimal?,
                             var planQuantity: BigDecimal?) : Parcelable {
    /**
     * Reads values in exactly the sequence writeToParcel writes them; adding or reordering a field
     * on only one side would shift every later read. Item's own class loader is passed so that the
     * nested parcelable can be instantiated.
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

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(itemId)
        writeString(itemName)
        writeParcelable(item, 0)
        // BigDecimal is not Parcelable, so each quantity goes through Java serialization, which
        // also round-trips a null value.
        writeSerializable(shouldSendingQuantity)
        writeSerializable(qualifiedQuantity)
        writeSerializable(alreadyInQuantity)
        writeSerializable(alreadySendingQuantity)
        writeSerializable(planQuantity)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OutSourceMaterial> = object : Parcelable.Creator<OutSourceMaterial> {
            override fun createFromParcel(source: Parcel): OutSourceMaterial = OutSourceMaterial(source)
            override fun newArray(size: Int): Array<OutSourceMaterial?> = arrayOfNulls(size)
        }
    }
}
