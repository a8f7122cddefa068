package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/**
 * An extra charge of an order (freight and the like): its name and amount, and the amount in the
 * base currency.
 */
data class ExtraPrice(
        var name: String = "",
        var price: BigDecimal? = BigDecimal.ZERO,
        var baseCurrencyPrice: BigDecimal? = null
) : Parcelable {
    constructor(source: Parcel) : this(
            source.readString() ?: "",
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeSerializable(price)
        writeSerializable(baseCurrencyPrice)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExtraPrice> = object : Parcelable.Creator<ExtraPrice> {
            override fun createFromParcel(source: Parcel): ExtraPrice = ExtraPrice(source)
            override fun newArray(size: Int): Array<ExtraPrice?> = arrayOfNulls(size)
        }
    }
}
