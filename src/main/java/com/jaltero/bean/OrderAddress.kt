/*
 * Passes a delivery address through a Parcel: the Parcel constructor reads id, contacts, mobile,
 * the four NameItem parts from country down to district, the street address and the default flag
 * in the order writeToParcel writes them.
 */
package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A customer's delivery address. The full text is country, province, city and district names
 * followed by address; default_address is 1 on the customer's default one.
 */
data class OrderAddress(
        var id: Long?,
        var contacts: String?,
        var mobile: String?,
        var country: NameItem?,
        var province: NameItem?,
        var city: NameItem?,
        var district: NameItem?,
        var address: String?,
        var default_address: Int?
) : Parcelable {
    constructor(source: Parcel) : this(
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.readString(),
            source.readParcelable<NameItem>(NameItem::class.java.classLoader),
            source.readParcelable<NameItem>(NameItem::class.java.classLoader),
            source.readParcelable<NameItem>(NameItem::class.java.classLoader),
            source.readParcelable<NameItem>(NameItem::class.java.classLoader),
            source.readString(),
            source.readValue(Int::class.java.classLoader) as Int?
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // id and default_address go through writeValue, so a null survives the trip and is not
        // read back as 0.
        writeValue(id)
        writeString(contacts)
        writeString(mobile)
        // The four place levels are written in the fixed order country, province, city, district;
        // swapping two here without swapping them in the constructor would put, for example, a
        // city into province. Each may be null.
        writeParcelable(country, flags)
        writeParcelable(province, flags)
        writeParcelable(city, flags)
        writeParcelable(district, flags)
        writeString(address)
        writeValue(default_address)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderAddress> = object : Parcelable.Creator<OrderAddress> {
            override fun createFromParcel(source: Parcel): OrderAddress = OrderAddress(source)
            override fun newArray(size: Int): Array<OrderAddress?> = arrayOfNulls(size)
        }
    }
}
