/*
 * Parcelable wrapper for a single invoice type code that defaults to zero; CREATOR rebuilds it
 * through the Parcel constructor.
 */
package com.jaltero.modules.order.entities

import android.os.Parcel
import android.os.Parcelable

data class OrderInvoiceEntity(
        val invoiceType: Int = 0
) : Parcelable {
    /**
     * Reads the one int that writeToParcel writes, so adding a field means changing both methods
     * in the same order.
     */
    constructor(source: Parcel) : this(
            source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(invoiceType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderInvoiceEntity> = object : Parcelable.Creator<OrderInvoiceEntity> {
            override fun createFromParcel(source: Parcel): OrderInvoiceEntity = OrderInvoiceEntity(source)
            override fun newArray(size: Int): Array<OrderInvoiceEntity?> = arrayOfNulls(size)
        }
    }


}
