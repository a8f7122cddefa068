/*
 * Bundles an Item with two BigDecimal quantities and a unit name so the record can be passed
 * between Android components as a Parcel. Values are written and read in the order item,
 * out_quantity, send_quantity, production_unit_name, so writeToParcel and the Parcel constructor
 * must stay in step.
 */
package com.jaltero.ncoutsourcing.module.entities

import android.os.Parcel
import android.os.Parcelable

import com.jaltero.ncoutsourcing.bean.Item

import java.math.BigDecimal

data class OutSourceSendRecord(var item: Item?,
                               var out_quantity: BigDecimal?,
                               var send_quantity: BigDecimal?,
                               var production_unit_name: String?) : Parcelable {
    /**
     * CREATOR.createFromParcel calls this constructor, and each read consumes the next value that
     * writeToParcel wrote.
     */
    constructor(source: Parcel) : this(
            source.readParcelable<Item>(Item::class.java.classLoader),
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?,
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(item, 0)
        writeSerializable(out_quantity)
        writeSerializable(send_quantity)
        writeString(production_unit_name)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OutSourceSendRecord> = object : Parcelable.Creator<OutSourceSendRecord> {
            override fun createFromParcel(source: Parcel): OutSourceSendRecord = OutSourceSendRecord(source)
            override fun newArray(size: Int): Array<OutSourceSendRecord?> = arrayOfNulls(size)
        }
    }
}
