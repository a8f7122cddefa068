/*
 * Describes one stock batch with qualified, unqualified, total and used-qualified amounts, and
 * makes it Parcelable so it can move between Android components; the Parcel constructor reads back
 * exactly what writeToParcel writes, field by field.
 */
package com.jaltero.inventory.manage.model

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class StockBatchItem(var id:Long? = null, var number: String? = null,
                           var untilExpire: Int = 0,// 天数
                           var expirationType: Int = 0,// 日期类型
                           var qualified:BigDecimal? = null,
                           var unqualified:BigDecimal? = null,
                           var quantity:BigDecimal? = null,//总数
                           var type: Int = 0, var usedQualified: BigDecimal = BigDecimal.ZERO):
    Parcelable {
    constructor(source: Parcel) : this(
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?,
        source.readInt(),
        source.readSerializable() as BigDecimal
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(id)
        writeString(number)
        writeInt(untilExpire)
        writeInt(expirationType)
        writeSerializable(qualified)
        writeSerializable(unqualified)
        writeSerializable(quantity)
        writeInt(type)
        writeSerializable(usedQualified)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StockBatchItem> = object : Parcelable.Creator<StockBatchItem> {
            override fun createFromParcel(source: Parcel): StockBatchItem = StockBatchItem(source)
            override fun newArray(size: Int): Array<StockBatchItem?> = arrayOfNulls(size)
        }
    }
}
