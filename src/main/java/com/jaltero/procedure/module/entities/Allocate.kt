/*
 * Holds one material line, with its BOM unit, per-unit amount, nullable planned, prepared,
 * consumed and returned quantities, and a remaining quantity. It also carries mutable transfer
 * fields (consume, ownOp, excess, ownEdit) and implements Parcelable so it can travel in Android
 * bundles and intents. The Parcel constructor must read fields in exactly the order writeToParcel
 * writes them.
 */
package com.jaltero.procedure.module.entities

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class Allocate constructor(
        val id: Int,
        val itemId: String?,
        val itemName: String?,//材料名称
        val itemCode: String?,//材料编码
        val itemAttributes: LinkedHashMap<String, String>,//属性
        val unitName: String,//BOM单位
        val bomNum: Double,//BOM每单位数量
        val planQty: BigDecimal?,//计提数量
        val preparingQty: BigDecimal?,//备料数量
        val consumedQty: BigDecimal?,//领用
        val returningQty: BigDecimal?,//退料数量
        //额外字段
        val residualQty: BigDecimal = BigDecimal.ZERO,//剩余领料数量
        //调拨字段
        var consume: Double = 0.0,
        var ownOp: Double = 0.0,
        var excess: Boolean,
        var ownEdit: Boolean = false
) : Parcelable {
    /**
     * Reads sixteen values in the same order writeToParcel writes them, so adding, removing or
     * reordering a field means changing both methods together.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readSerializable() as LinkedHashMap<String, String>,
            parcel.readString(),
            parcel.readDouble(),
            parcel.readSerializable() as BigDecimal?,
            parcel.readSerializable() as BigDecimal?,
            parcel.readSerializable() as BigDecimal?,
            parcel.readSerializable() as BigDecimal?,
            parcel.readSerializable() as BigDecimal,
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(itemId)
        parcel.writeString(itemName)
        parcel.writeString(itemCode)
        // Java serialization keeps the map as a LinkedHashMap, so attribute order survives the
        // round trip.
        parcel.writeSerializable(itemAttributes)
        parcel.writeString(unitName)
        parcel.writeDouble(bomNum)
        parcel.writeSerializable(planQty)
        parcel.writeSerializable(preparingQty)
        parcel.writeSerializable(consumedQty)
        parcel.writeSerializable(returningQty)
        parcel.writeSerializable(residualQty)
        parcel.writeDouble(consume)
        parcel.writeDouble(ownOp)
        // Each Boolean is written as one byte, 1 or 0, and is read back as true for any nonzero
        // byte.
        parcel.writeByte(if (excess) 1 else 0)
        parcel.writeByte(if (ownEdit) 1 else 0)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable needs a static CREATOR, and naming the companion object CREATOR provides that
     * field.
     */
    companion object CREATOR : Parcelable.Creator<Allocate> {
        override fun createFromParcel(parcel: Parcel): Allocate {
            return Allocate(parcel)
        }

        override fun newArray(size: Int): Array<Allocate?> {
            return arrayOfNulls(size)
        }
    }


}
