/*
 * Carries an order number and a purchase quantity between Android components as a Parcelable.
 * writeToParcel writes the string first and then the BigDecimal as a Serializable. CREATOR
 * rebuilds the object through the Parcel constructor, which reads the two values back in that same
 * order.
 */
package com.jaltero.modules.outsourcing.entities

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class ProcurementOrder(var order_sn: String?,
                            var purchase_quantity: BigDecimal?):Parcelable {
    /**
     * The reads must stay in writeToParcel's order, string first. A null quantity comes back as
     * null through the BigDecimal? cast.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readSerializable() as BigDecimal?) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(order_sn)
        parcel.writeSerializable(purchase_quantity)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProcurementOrder> {
        override fun createFromParcel(parcel: Parcel): ProcurementOrder {
            return ProcurementOrder(parcel)
        }

        override fun newArray(size: Int): Array<ProcurementOrder?> {
            return arrayOfNulls(size)
        }
    }

}
