/*
 * Holds one stock batch's quantities and expiry data and parcels them. writeToParcel and the
 * Parcel constructor must agree on the field order: id, number, the two expiry ints, the three
 * BigDecimal amounts, type, then createTime. The BigDecimal amounts travel as Java-serialized
 * objects.
 */
package com.jaltero.ncoutsourcing.bean

import android.os.Parcel
import android.os.Parcelable

import java.math.BigDecimal

class StockBatchItem() : Parcelable {
    var id: Long? = null //id 批次id
    var number: String? = null //批次号
    var untilExpire = 0 //剩余保质期
    var expirationType = 0 // 保质期类型
    var qualified: BigDecimal? = null // 合格数量
    var unqualified: BigDecimal?= null// 不合格数量
    var usedQualified: Double = 0.0//已使用数量
    var quantity: BigDecimal? = null // 总数
    var type: Int = 0 //退料单 1盈余 2出库
    var createTime: String = ""

    protected constructor(parcel: Parcel) : this() {
        createTime = ""
        // readValue mirrors writeValue, so an id written as null comes back as null rather than 0.
        id = parcel.readValue(Long::class.java.classLoader) as Long?
        number = parcel.readString()
        untilExpire = parcel.readInt()
        expirationType = parcel.readInt()
        // readSerializable pairs with writeSerializable and returns null when null was written,
        // which is why the casts are to nullable BigDecimal.
        qualified = parcel.readSerializable() as BigDecimal?
        unqualified = parcel.readSerializable() as BigDecimal?
        quantity = parcel.readSerializable() as BigDecimal?
        type = parcel.readInt()
        createTime = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(id)
        dest.writeString(number)
        dest.writeInt(untilExpire)
        dest.writeInt(expirationType)
        dest.writeSerializable(qualified)
        dest.writeSerializable(unqualified)
        dest.writeSerializable(quantity)
        dest.writeInt(type)
        dest.writeString(createTime)
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StockBatchItem> {
        override fun createFromParcel(parcel: Parcel): StockBatchItem {
            return StockBatchItem(parcel)
        }

        override fun newArray(size: Int): Array<StockBatchItem?> {
            return arrayOfNulls(size)
        }
    }
}
