/*
 * Carries an order's receiver, contact and address between Android components as a Parcelable, and
 * any field may be null. The Parcel constructor must read the three strings in exactly the order
 * writeToParcel writes them, or values land in the wrong fields.
 */
package com.jaltero.modules.order.entities

import android.os.Parcel
import android.os.Parcelable

data class OrderAddressInfoEntity(
    /**
     * 收货人
     */
    val receivePeople: String?,
    /**
     * 联系方式
     */
    val contact: String?,
    /**
     * 收货地址
     */
    val address: String?
) : Parcelable {
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(receivePeople)
        writeString(contact)
        writeString(address)
    }

    companion object {
        /**
         * JvmField makes CREATOR a static field, as Parcelable lookup requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<OrderAddressInfoEntity> = object : Parcelable.Creator<OrderAddressInfoEntity> {
            override fun createFromParcel(source: Parcel): OrderAddressInfoEntity = OrderAddressInfoEntity(source)
            override fun newArray(size: Int): Array<OrderAddressInfoEntity?> = arrayOfNulls(size)
        }
    }
}
