/*
 * An extra charge with a nullable name, price and base-currency price that can travel in an
 * Android Parcel. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, and CREATOR rebuilds instances through that constructor.
 */
package com.jaltero.modules.order.entities

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class OrderExtraPriceEntity(
        var name: String?,//费用项名称
        var price: BigDecimal?,//价格
        var baseCurrencyPrice: BigDecimal?//本位币价格
) : Parcelable {
    /**
     * Both prices go through Java serialization and are cast back to BigDecimal, so a null price
     * written as null comes back as null.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeSerializable(price)
        writeSerializable(baseCurrencyPrice)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderExtraPriceEntity> = object : Parcelable.Creator<OrderExtraPriceEntity> {
            override fun createFromParcel(source: Parcel): OrderExtraPriceEntity = OrderExtraPriceEntity(source)
            override fun newArray(size: Int): Array<OrderExtraPriceEntity?> = arrayOfNulls(size)
        }
    }
}
