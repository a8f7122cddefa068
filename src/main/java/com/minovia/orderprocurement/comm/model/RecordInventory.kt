/*
 * Holds one warehouse inventory record and its product, and lets Android carry it between
 * components through a Parcel. The record has stock-take, inspection, receipt, return and stock
 * quantities. The secondary constructor and writeToParcel are a matched pair. writeToParcel writes
 * the nested product first, then the item ID, the inventory ID and the six quantities, and the
 * constructor reads them back in exactly that order. Adding or reordering a field means changing
 * both, or every later value is misread.
 */
package com.minovia.orderprocurement.comm.model

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/**
 * 仓库库存
 *   RecordProduct(
 * itemId:String,           // 商品SPU ID
 * rootItemId:String,       // 商品根SPU ID
 * name:String,             // 商品名称
 * code:String,             // 商品编码
 * unit:String,             // MultiUnit.name 单位
 * imageUrl:String,         // 商品图片
 * itemType:String,         // 单品/组合品
 * costPrice:BigDecimal,    // 成本价
 * attributes:LinkedHashMap<String, String>,           // 商品属性  key/value
 * saleUnit:MultiUnit,
 * purchaseUnit:MultiUnit
 * )
 * inventoryId:Long,        // 库存ID
 * checkQuantity:BigDecimal     // 盘盈/亏数量
 * qualifiedQuantity:BigDecimal     // 质检合格数量
 * unqualifiedQuantity:BigDecimal     // 质检报残品数量
 * receiveQuantity:BigDecimal     // 收货数量
 * returnQuantity:BigDecimal     // 返货数量
 * quantity:BigDecimal      // 库存
 */
data class RecordInventory(
        var product: RecordProduct?,
        val itemId:String?,
        val inventoryId:Long?,
        val checkQuantity:BigDecimal?,
        val qualifiedQuantity:BigDecimal?,
        val unqualifiedQuantity:BigDecimal?,
        val receiveQuantity:BigDecimal?,
        val returnQuantity:BigDecimal?,
        val quantity:BigDecimal?
) : Parcelable {
    /**
     * Reads in the order writeToParcel wrote. RecordProduct's class loader is passed so the nested
     * product can be rebuilt, and quantities come back through Java serialization, so 12.50 keeps
     * its scale of 2.
     */
    constructor(source: Parcel) : this(
            source.readParcelable(RecordProduct::class.java.classLoader),
            source.readString(),
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Flags 0 writes the product as a plain value; its own writeToParcel then lays out its
        // fields inside this parcel.
        dest.writeParcelable(product, 0)
        dest.writeString(itemId)
        // writeValue stores a type tag, so a null inventoryId is read back by readValue as null
        // rather than 0.
        dest.writeValue(inventoryId)
        dest.writeSerializable(checkQuantity)
        dest.writeSerializable(qualifiedQuantity)
        dest.writeSerializable(unqualifiedQuantity)
        dest.writeSerializable(receiveQuantity)
        dest.writeSerializable(returnQuantity)
        dest.writeSerializable(quantity)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecordInventory> = object : Parcelable.Creator<RecordInventory> {
            override fun createFromParcel(source: Parcel): RecordInventory {
                return RecordInventory(source)
            }

            override fun newArray(size: Int): Array<RecordInventory?> {
                return arrayOfNulls(size)
            }
        }
    }
}
