/*
 * Lets a stock batch record travel through Android Parcels. writeToParcel flattens the fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in the same
 * order.
 */
package com.jaltero.modules.inventory.entities

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class StockBatchItem(
    val id: Long?,
    val number: String?,
    val createTime: String?,
    val qualifiedQuantity: BigDecimal?,
    val unqualifiedQuantity: BigDecimal?,
    val originOrder: Int?
) : Parcelable {
    /**
     * Reads the fields in exactly the order they are written. An id or originOrder written as null
     * comes back as -1, and a null quantity comes back as zero.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        (parcel.readSerializable() ?: BigDecimal(0)) as BigDecimal,
        (parcel.readSerializable() ?: BigDecimal(0)) as BigDecimal,
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id ?: -1)
        parcel.writeString(number)
        parcel.writeString(createTime)
        parcel.writeSerializable(qualifiedQuantity)
        parcel.writeSerializable(unqualifiedQuantity)
        parcel.writeInt(originOrder ?: -1)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this companion by the name CREATOR to rebuild items and arrays.
     */
    companion object CREATOR : Parcelable.Creator<StockBatchItem> {
        override fun createFromParcel(parcel: Parcel): StockBatchItem {
            return StockBatchItem(parcel)
        }

        override fun newArray(size: Int): Array<StockBatchItem?> {
            return arrayOfNulls(size)
        }
    }

}
