/*
 * Carries one production task's ids, quantities, procedure name, planned time window and optional
 * quality-check task, and flattens it into an Android Parcel. A Parcel has no field names, so
 * writeToParcel and the Parcel constructor must handle the fields in the same order. CREATOR is
 * the hook Android uses to call that constructor.
 */
package com.jaltero.modules.productiontask.entities

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class ProductTask(val ptProductionId: Long, val preIds: List<Long>,
                       val nextId: Long?, val productiveNum: BigDecimal,
                       val ideallyNum: BigDecimal, val producedNum: BigDecimal,
                       val procedureName: String, val planStartTime: Long,
                       val planEndTime: Long, val qcTask: QcTask?) : Parcelable {

    // A missing nextId is written as -1
    constructor(parcel: Parcel) : this(parcel.readLong(),
            parcel.readArrayList(List::class.java.classLoader) as List<Long>,
            parcel.readLong().let { if (it == -1L) null else it },
            (parcel.readSerializable() as? BigDecimal) ?: BigDecimal(0),
            (parcel.readSerializable() as? BigDecimal) ?: BigDecimal(0),
            (parcel.readSerializable() as? BigDecimal) ?: BigDecimal(0),
            parcel.readString()!!, parcel.readLong(), parcel.readLong(),
            parcel.readParcelable(QcTask::class.java.classLoader)) {

    }

    /**
     * Writes the fields in exactly the order the Parcel constructor reads them; reordering either
     * side misaligns every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(ptProductionId)
        parcel.writeList(preIds)
        parcel.writeLong(nextId ?: -1)
        // Each BigDecimal goes through Java serialization; on read, anything that is not a
        // BigDecimal becomes zero.
        parcel.writeSerializable(productiveNum)
        parcel.writeSerializable(ideallyNum)
        parcel.writeSerializable(producedNum)
        parcel.writeString(procedureName)
        parcel.writeLong(planStartTime)
        parcel.writeLong(planEndTime)
        // A null qcTask is written as null and read back as null, matching the nullable property.
        parcel.writeParcelable(qcTask, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductTask> {
        override fun createFromParcel(parcel: Parcel): ProductTask {
            return ProductTask(parcel)
        }

        override fun newArray(size: Int): Array<ProductTask?> {
            return arrayOfNulls(size)
        }
    }
}
