/*
 * Carries an order's id and number between screens as a Parcelable, writing and reading the two
 * fields in the same order.
 */
package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * An order that has a production chart, as listed and searched by order number.
 */
data class ChartOrder(
        var id: Long?,
        var orderNumber: String?
) : Parcelable {
    /**
     * readValue pairs with writeValue, which records the value's type, so a null id reads back as
     * null and the cast to Long? accepts it.
     */
    constructor(source: Parcel) : this(
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(id)
        writeString(orderNumber)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChartOrder> = object : Parcelable.Creator<ChartOrder> {
            override fun createFromParcel(source: Parcel): ChartOrder = ChartOrder(source)
            override fun newArray(size: Int): Array<ChartOrder?> = arrayOfNulls(size)
        }
    }
}
