/*
 * Holds one purchase order's number and quantity and packs them into a Parcel, reading them back
 * in the same two-step order.
 */
package com.jaltero.ncoutsourcing.module.entities

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class ProcurementOrder(
    var order_sn: String?,
    var purchase_quantity: BigDecimal?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readSerializable() as BigDecimal?
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(order_sn)
        dest.writeSerializable(purchase_quantity)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin expose it as the static CREATOR field that
     * Parcelable lookup expects.
     */
    companion object CREATOR : Parcelable.Creator<ProcurementOrder> {
        override fun createFromParcel(parcel: Parcel): ProcurementOrder {
            return ProcurementOrder(parcel)
        }

        override fun newArray(size: Int): Array<ProcurementOrder?> {
            return arrayOfNulls(size)
        }
    }
}
