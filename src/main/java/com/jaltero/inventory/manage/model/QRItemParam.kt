/*
 * Sends a serial number, item code, QR id and quantity between Android components as a Parcelable,
 * writing and reading fields in a fixed order.
 */
package com.jaltero.inventory.manage.model

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

class QRItemParam(var sn:String? = null, var itemCode:String? = null, var qrId:String? = null, var quantity: BigDecimal = BigDecimal.ZERO):
    Parcelable {
    /**
     * These reads must follow the order writeToParcel uses, or values land in the wrong fields.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readSerializable() as BigDecimal
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(sn)
        writeString(itemCode)
        writeString(qrId)
        writeSerializable(quantity)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QRItemParam> = object : Parcelable.Creator<QRItemParam> {
            override fun createFromParcel(source: Parcel): QRItemParam = QRItemParam(source)
            override fun newArray(size: Int): Array<QRItemParam?> = arrayOfNulls(size)
        }
    }
}
