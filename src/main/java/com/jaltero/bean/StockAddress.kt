/*
 * Carries a delivery address as a Parcelable, made of four nullable strings. The Parcel
 * constructor reads them back in the same order writeToParcel writes them: province, city,
 * district, address.
 */
package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A delivery address split into its parts; shown joined as province, city, district, address.
 */
data class StockAddress(
        var province: String?,
        var city: String?,
        var district: String?,
        var address: String?
) : Parcelable {
    /**
     * The four reads go to the primary constructor by position. Swapping the order here or in
     * writeToParcel would put one part of the address into another's field.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(province)
        writeString(city)
        writeString(district)
        writeString(address)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StockAddress> = object : Parcelable.Creator<StockAddress> {
            override fun createFromParcel(source: Parcel): StockAddress = StockAddress(source)
            override fun newArray(size: Int): Array<StockAddress?> = arrayOfNulls(size)
        }
    }
}
