/*
 * Holds one material line with its planned, preparing, consumed, returning and residual
 * quantities, and flattens it into an Android Parcel. writeToParcel writes the fields in a fixed
 * order and the Parcel constructor reads them back in exactly that order, so adding or reordering
 * a field means changing both together. CREATOR hands that constructor to the Parcelable
 * machinery.
 */
package com.jaltero.procedure.module.entities

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class ByOrder(
    val id: Int,
    val itemId: String,
    val itemName: String,
    val itemCode: String,
    val itemAttributes: LinkedHashMap<String, String>,
    val unitName: String,
    val bomNum: Double,
    val planQty: BigDecimal?,
    val preparingQty: BigDecimal?,
    val consumedQty: BigDecimal?,
    val returningQty: BigDecimal?,
    var residualQty: BigDecimal?,
    var consume: Double = 0.0, //实际消耗
    var ownOp: Double = 0.0, //物料归属
    var excess: Boolean, //多领
    var ownEdit: Boolean//本工序编辑
) : Parcelable {

    /**
     * Reads must follow writeToParcel's order; the four strings are forced non-null with !!, and
     * the nullable BigDecimal values come back through Java serialization.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readSerializable() as LinkedHashMap<String, String>,
        source.readString()!!,
        source.readDouble(),
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?,
        source.readDouble(),
        source.readDouble(),
        1 == source.readInt(),
        1 == source.readInt()
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(itemId)
        dest.writeString(itemName)
        dest.writeString(itemCode)
        dest.writeSerializable(itemAttributes)
        dest.writeString(unitName)
        dest.writeDouble(bomNum)
        dest.writeSerializable(planQty)
        dest.writeSerializable(preparingQty)
        dest.writeSerializable(consumedQty)
        dest.writeSerializable(returningQty)
        dest.writeSerializable(residualQty)
        dest.writeDouble(consume)
        dest.writeDouble(ownOp)
        // Booleans travel as ints: the constructor turns 1 into true and any other value into
        // false.
        dest.writeInt(if (excess) 1 else 0)
        dest.writeInt(if (ownEdit) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ByOrder> = object : Parcelable.Creator<ByOrder> {
            override fun createFromParcel(source: Parcel): ByOrder {
                return ByOrder(source)
            }

            // Returns an array of nulls sized for the Parcelable framework to fill.
            override fun newArray(size: Int): Array<ByOrder?> {
                return arrayOfNulls(size)
            }
        }
    }
}
