/*
 * Holds one production record with many quantity, rate and comment fields and lets it pass between
 * Android components as a Parcelable. writeToParcel writes each property in a fixed sequence, and
 * the Parcel constructor reads them back by position in that same sequence, so the two must stay
 * aligned. BigDecimal values travel as Serializable and come back as BigDecimal.ZERO when the read
 * gives null or another type. The CREATOR companion rebuilds single instances and arrays from a
 * Parcel.
 */
package com.jaltero.ncoutsourcing.bean

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/**
 * Most numeric properties default to BigDecimal.ZERO and most text to null, so a record built from
 * partial data still has usable numbers. These defaults are not used on the Parcel path, where
 * every argument is supplied explicitly.
 */
data class Production(
        var id: Long, var batch_id: Long, var quantity: BigDecimal = BigDecimal.ZERO, var comments: String? = null, var item: Item, var quanlified_number: BigDecimal = BigDecimal.ZERO, var unquanlified_number: BigDecimal =BigDecimal.ZERO, var receivedQuantity: BigDecimal = BigDecimal.ZERO,

        var qualifiedNumber: BigDecimal = BigDecimal.ZERO, var unqualifiedNumber: BigDecimal = BigDecimal.ZERO,
        var qualified_quantity: BigDecimal = BigDecimal.ZERO, var unqualified_quantity: BigDecimal = BigDecimal.ZERO, var create_time: String?, var commit: BigDecimal = BigDecimal.ZERO, var qualified: BigDecimal = BigDecimal.ZERO, var repaired: BigDecimal = BigDecimal.ZERO, var storing: BigDecimal = BigDecimal.ZERO, var processing: BigDecimal = BigDecimal.ZERO,
        var need_repair: Int = 0,
        var production_unit_id: Long = 0, var production_unit_name: String? = null, var production_quantity: BigDecimal = BigDecimal.ZERO,

        var batchItems: MutableList<StockBatchItem>? = null,
        var companyName: String? = null, var planStartTime: String? = null, var planEndTime: String? = null, var repairTask: BigDecimal = BigDecimal.ZERO /*可生成返修单总数*/, var previousComments: String? = null /*上一工序备注*/, var shouldProductNumber: BigDecimal = BigDecimal.ZERO /*该工序没有返修任务的总数*/, var maxProduct: BigDecimal = BigDecimal.ZERO /*返修 取可生产返修的子项最小的值*/,
        var repairShouldProductSum: BigDecimal = BigDecimal.ZERO /*待生产返修数量*/, var previous: List<PreProcedure>? = null

        , var taskDirectImages: List<String>? = null /*任务留言图片*/, var taskDirectComments: String? = null /*任务留言*/
        , var applyInventoryTaskCompNumber: BigDecimal = BigDecimal.ZERO /*领用未入库数量*/
        , var previousProcessingRate: BigDecimal = BigDecimal.ZERO /*上工序完成率*/
        , var previousQcRate: BigDecimal = BigDecimal.ZERO /*上工序合格率*/
        , var procedureOrderRequCompNum: BigDecimal = BigDecimal.ZERO /*上工序现存量*/
        , var procedurePlanRequCompNum: BigDecimal = BigDecimal.ZERO /*计划待领用数量*/
        , var readyRequCompNum: BigDecimal = BigDecimal.ZERO /*可领用*/
        , var circleCompNum: BigDecimal = BigDecimal.ZERO /*本工序现存量*/
        , var lastProcessingTime:String? = null, var autoConsume: Int = 0, var staff_name: String? = null,var isShowSureBtn:Boolean = false ): Parcelable {
    // Arguments are read strictly in writeToParcel order because a Parcel carries no field names.
    // One read inserted out of place shifts every later value into the wrong parameter or type.
    // For example, the final readByte turns a written 1 into true for isShowSureBtn and a written
    // 0 into false.
    constructor(parcel: Parcel) : this(
            parcel.readLong(), parcel.readLong(), parcel.readSerializable() as? BigDecimal ?: BigDecimal.ZERO, parcel.readString(), parcel.readParcelable(Item::class.java.classLoader)!!, parcel.readSerializable() as? BigDecimal
            ?: BigDecimal.ZERO, parcel.readSerializable() as? BigDecimal ?: BigDecimal.ZERO, parcel.readSerializable() as? BigDecimal ?: BigDecimal.ZERO, parcel.readSerializable() as? BigDecimal
            ?: BigDecimal.ZERO, parcel.readSerializable() as? BigDecimal ?: BigDecimal.ZERO,
            parcel.readSerializable() as? BigDecimal
                    ?: BigDecimal.ZERO
            , parcel.readSerializable() as? BigDecimal ?: BigDecimal.ZERO, parcel.readString(), parcel.readSerializable() as? BigDecimal
            ?: BigDecimal.ZERO, parcel.readSerializable() as? BigDecimal
            ?: BigDecimal.ZERO, parcel.readSerializable() as? BigDecimal ?: BigDecimal.ZERO, parcel.readSerializable() as? BigDecimal
            ?: BigDecimal.ZERO, parcel.readSerializable() as? BigDecimal ?: BigDecimal.ZERO, parcel.readInt(), parcel.readLong(), parcel.readString(), parcel.readSerializable() as? BigDecimal
            ?: BigDecimal.ZERO, parcel.createTypedArrayList(StockBatchItem.CREATOR), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readSerializable() as? BigDecimal
            ?: BigDecimal.ZERO, parcel.readString(), parcel.readSerializable() as? BigDecimal ?: BigDecimal.ZERO, parcel.readSerializable() as? BigDecimal ?: BigDecimal.ZERO, parcel.readSerializable() as? BigDecimal ?: BigDecimal.ZERO, parcel.readArrayList(PreProcedure::class.java.classLoader) as? List<PreProcedure>, parcel.createStringArrayList(), parcel.readString(), parcel.readSerializable() as? BigDecimal
            ?: BigDecimal.ZERO, parcel.readSerializable() as? BigDecimal
            ?: BigDecimal.ZERO, parcel.readSerializable() as? BigDecimal
            ?: BigDecimal.ZERO, parcel.readSerializable() as? BigDecimal
            ?: BigDecimal.ZERO, parcel.readSerializable() as? BigDecimal
            ?: BigDecimal.ZERO, parcel.readSerializable() as? BigDecimal
            ?: BigDecimal.ZERO, parcel.readSerializable() as? BigDecimal
            ?: BigDecimal.ZERO, parcel.readString(), parcel.readInt(), parcel.readString(),parcel.readByte() != 0.toByte()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(batch_id)
        // Written as Serializable rather than as a double or string, so scale and precision
        // survive the round trip; the constructor casts it back with a ZERO fallback.
        parcel.writeSerializable(quantity)
        parcel.writeString(comments)
        // Nested Item is written by its own Parcelable logic and read back with Item's class
        // loader.
        parcel.writeParcelable(item, flags)
        parcel.writeSerializable(quanlified_number)
        parcel.writeSerializable(unquanlified_number)
        parcel.writeSerializable(receivedQuantity)
        parcel.writeSerializable(qualifiedNumber)
        parcel.writeSerializable(unqualifiedNumber)
        parcel.writeSerializable(qualified_quantity)
        parcel.writeSerializable(unqualified_quantity)
        parcel.writeString(create_time)
        parcel.writeSerializable(commit)
        parcel.writeSerializable(qualified)
        parcel.writeSerializable(repaired)
        parcel.writeSerializable(storing)
        parcel.writeSerializable(processing)
        // need_repair and autoConsume travel as plain Ints, not converted to Boolean.
        parcel.writeInt(need_repair)
        parcel.writeLong(production_unit_id)
        parcel.writeString(production_unit_name)
        parcel.writeSerializable(production_quantity)
        // Typed list without per-element class names; the reader must use
        // createTypedArrayList(StockBatchItem.CREATOR) at this same position.
        parcel.writeTypedList(batchItems)
        parcel.writeString(companyName)
        parcel.writeString(planStartTime)
        parcel.writeString(planEndTime)
        parcel.writeSerializable(repairTask)
        parcel.writeString(previousComments)
        parcel.writeSerializable(shouldProductNumber)
        parcel.writeSerializable(maxProduct)
        parcel.writeSerializable(repairShouldProductSum)
        // writeList tags each element with its type, so the reader needs PreProcedure's class
        // loader and casts the result back to List<PreProcedure>.
        parcel.writeList(previous)
        // Pairs with createStringArrayList when reading.
        parcel.writeStringList(taskDirectImages)
        parcel.writeString(taskDirectComments)
        parcel.writeSerializable(applyInventoryTaskCompNumber)
        parcel.writeSerializable(previousProcessingRate)
        parcel.writeSerializable(previousQcRate)
        parcel.writeSerializable(procedureOrderRequCompNum)
        parcel.writeSerializable(procedurePlanRequCompNum)
        parcel.writeSerializable(readyRequCompNum)
        parcel.writeSerializable(circleCompNum)
        parcel.writeString(lastProcessingTime)
        parcel.writeInt(autoConsume)
        parcel.writeString(staff_name)
        // Boolean encoded by hand as one byte, 1 or 0; the reader treats any nonzero byte as true.
        parcel.writeByte(if (isShowSureBtn) 1 else 0)
    }

    // Zero declares that the parceled content holds no file descriptors or other special objects.
    override fun describeContents(): Int {
        return 0
    }

    // Named CREATOR so Kotlin exposes it as the static CREATOR field that the Parcelable contract
    // looks up on the class.
    companion object CREATOR : Parcelable.Creator<Production> {
        override fun createFromParcel(parcel: Parcel): Production {
            // Delegates to the Parcel constructor, which does all field reading.
            return Production(parcel)
        }

        override fun newArray(size: Int): Array<Production?> {
            // Returns an array of nulls of the requested size for the caller to fill.
            return arrayOfNulls(size)
        }
    }
}
