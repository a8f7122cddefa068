/*
 * Holds one supplier's purchasing terms for a root item and implements Parcelable so instances can
 * be passed through an Android Parcel. writeToParcel writes the eight properties in declaration
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.minovia.orderprocurement.procurement.model

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class ProductionCModel(
    val rootItemId: String,
    val supplierId: Int,
    val supplierName: String,
    val purchaseLeadTime: Int,
    val purchaseLeadTimeUnit: Int,
    val minPurQuantity: BigDecimal,
    val minPackQuantity: BigDecimal,
    val minBagQuantity: BigDecimal
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them. A missing string fails the
     * non-null assertion with a NullPointerException.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readInt(),
        source.readString()!!,
        source.readInt(),
        source.readInt(),
        source.readSerializable() as BigDecimal,
        source.readSerializable() as BigDecimal,
        source.readSerializable() as BigDecimal
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(rootItemId)
        writeInt(supplierId)
        writeString(supplierName)
        writeInt(purchaseLeadTime)
        writeInt(purchaseLeadTimeUnit)
        writeSerializable(minPurQuantity)
        writeSerializable(minPackQuantity)
        writeSerializable(minBagQuantity)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a static Java field, which is where Android's Parcelable
         * mechanism looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ProductionCModel> = object :
            Parcelable.Creator<ProductionCModel> {
            override fun createFromParcel(source: Parcel): ProductionCModel =
                ProductionCModel(source)

            override fun newArray(size: Int): Array<ProductionCModel?> = arrayOfNulls(size)
        }
    }
}
