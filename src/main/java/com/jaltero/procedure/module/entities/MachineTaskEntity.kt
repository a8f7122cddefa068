/*
 * Holds one machine task record and lets Android pass it between components as a Parcelable.
 * writeToParcel writes every field in declaration order, and the Parcel constructor reads them
 * back in that same order with matching read calls, so both lists must be changed together.
 * CREATOR is what the platform calls to rebuild an instance from a Parcel. Nullable Longs go
 * through writeValue/readValue so null survives, and Booleans travel as 1 or 0 ints.
 */
package com.jaltero.procedure.module.entities

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class MachineTaskEntity(
        val worOrderId: Long?,
        val worProcedureId: Long?,
        val worPtId: Long?,
        val worOrderNumber: String?,
        val itemId: String?,
        val unit: String?,
        val jbkQuantity: BigDecimal?,
        val totalQuantity: BigDecimal?,
        val needQc: Boolean = false,
        val assigneeType: Int = 0,
        val assigneeGroupId: Long?,
        val snWorkReport: Boolean = false,
        val autoConsumeFeed: Int = 0,
        val qcMethodType: Int = 0,
        var headQcStatus: Int = 0,
        val headProductionQCQty: BigDecimal = BigDecimal.ZERO,
        val defectiveQuantity: BigDecimal = BigDecimal.ZERO,

        val itemName: String,
        val itemCode: String,

        val producedNum: BigDecimal?,
        var itemAttribute: LinkedHashMap<String, String>?,
        var comments: String?,
        var planStartTime: Long,
        var planEndTime: Long,
        var useDateHour: Int,
        var imageList: List<ImageItem>
) : Parcelable {
    /**
     * Each read matches one write in writeToParcel, position by position. Inserting, removing or
     * reordering on one side shifts every later read and yields wrong values or cast exceptions. A
     * null itemName or itemCode fails on !!, and a null headProductionQCQty or defectiveQuantity
     * fails the cast to non-null BigDecimal.
     */
    constructor(source: Parcel) : this(
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.readString(),
            source.readString(),
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?,
            1 == source.readInt(),
            source.readInt(),
            source.readValue(Long::class.java.classLoader) as Long?,
            1 == source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readSerializable() as BigDecimal,
            source.readSerializable() as BigDecimal,

            source.readString()!!,
            source.readString()!!,


            source.readSerializable() as BigDecimal?,
            source.readSerializable() as LinkedHashMap<String, String>?,
            source.readString(),
            source.readLong(),
            source.readLong(),
            source.readInt(),
            source.readArrayList(ImageItem::class.java.classLoader) as List<ImageItem>
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(worOrderId)
        writeValue(worProcedureId)
        writeValue(worPtId)
        writeString(worOrderNumber)
        writeString(itemId)
        writeString(unit)
        writeSerializable(jbkQuantity)
        writeSerializable(totalQuantity)
        // The constructor restores this with 1 == readInt, so any value other than 1 reads back as
        // false.
        writeInt((if (needQc) 1 else 0))
        writeInt(assigneeType)
        writeValue(assigneeGroupId)
        writeInt((if (snWorkReport) 1 else 0))
        writeInt(autoConsumeFeed)
        writeInt(qcMethodType)
        writeInt(headQcStatus)
        writeSerializable(headProductionQCQty)
        writeSerializable(defectiveQuantity)
        writeString(itemName)
        writeString(itemCode)
        writeSerializable(producedNum)
        // The map travels as a Serializable and is cast back to LinkedHashMap, which keeps its key
        // order.
        writeSerializable(itemAttribute)
        writeString(comments)
        writeLong(planStartTime)
        writeLong(planEndTime)
        writeInt(useDateHour)
        // The constructor reads this back with readArrayList and ImageItem's class loader, so the
        // restored list is an ArrayList whatever List type was written.
        writeList(imageList)
        Unit
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MachineTaskEntity> = object : Parcelable.Creator<MachineTaskEntity> {
            override fun createFromParcel(source: Parcel): MachineTaskEntity = MachineTaskEntity(source)
            // Returns an all-null array of the requested size for the caller to fill.
            override fun newArray(size: Int): Array<MachineTaskEntity?> = arrayOfNulls(size)
        }
    }
}
