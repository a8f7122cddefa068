/*
 * Customer or supplier record returned by the list endpoints, made Parcelable so it can travel in
 * Bundles and Intents. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.jaltero.ncbase.service.model

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class CustomerModel(
        val id: Long? = null,
        val name: String = "",
        val currency:Int = 0,
        val procurement_tax_rate:BigDecimal =BigDecimal.ZERO,
        val defaultPayCondition:IdNameModel?=null) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them. readValue keeps a null id distinct
     * from a value, and the tax rate travels through Java serialization.
     */
    constructor(source: Parcel) : this(
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.readInt(),
            source.readSerializable() as BigDecimal,
            source.readParcelable<IdNameModel>(IdNameModel::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(id)
        writeString(name)
        writeInt(currency)
        writeSerializable(procurement_tax_rate)
        // A null pay condition is written as a null marker and reads back as null.
        writeParcelable(defaultPayCondition, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomerModel> = object : Parcelable.Creator<CustomerModel> {
            override fun createFromParcel(source: Parcel): CustomerModel = CustomerModel(source)
            override fun newArray(size: Int): Array<CustomerModel?> = arrayOfNulls(size)
        }
    }

}
