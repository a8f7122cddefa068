/*
 * Carries one pending order line between Android components as a Parcelable. The secondary
 * constructor reads fields in exactly the order writeToParcel writes them, and CREATOR hands that
 * constructor to the framework, so reordering either side alone misaligns every later field.
 */
package com.minovia.orderprocurement.comm.model

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/**
 * Only product and localQuantity can be reassigned after construction; every field may be null.
 */
data class PendingRecord(var	product	:	RecordProduct?,
                         var localQuantity:BigDecimal?,
                         val orderProductId:	Long?,
                         val itemId:	String?,
                         val inventoryId:	Long?,
                         val quantity	:BigDecimal?,
                         val	receiveQuantity	:BigDecimal?,
                         val deadLine:	String?):Parcelable
{
    constructor(source: Parcel) : this(
            source.readParcelable<RecordProduct>(RecordProduct::class.java.classLoader),
            source.readSerializable() as BigDecimal?,
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?,
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeParcelable(product, 0)
            writeSerializable(localQuantity)
            // The Long ids go through writeValue so that a null id can be written, and the
            // constructor casts the boxed value back to Long?.
            writeValue(orderProductId)
            writeString(itemId)
            writeValue(inventoryId)
            writeSerializable(quantity)
            writeSerializable(receiveQuantity)
            writeString(deadLine)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PendingRecord> = object : Parcelable.Creator<PendingRecord> {
            override fun createFromParcel(source: Parcel): PendingRecord = PendingRecord(source)
            override fun newArray(size: Int): Array<PendingRecord?> = arrayOfNulls(size)
        }
    }
}
