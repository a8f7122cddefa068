/*
 * Holds a quality-check task's id and three BigDecimal amounts as a Parcelable, so it can be
 * passed between Android components. The Parcel constructor and writeToParcel must keep the same
 * field order.
 */
package com.jaltero.modules.productiontask.entities

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class QcTask(val qcId: Long, val amt: BigDecimal, val qualifiedNum: BigDecimal, val nonQualifiedNum: BigDecimal): Parcelable {
    companion object CREATOR: Parcelable.Creator<QcTask> {
        override fun createFromParcel(parcel: Parcel): QcTask {
            return QcTask(parcel)
        }

        override fun newArray(size: Int): Array<QcTask?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads a long, then three serialized BigDecimals, in the order writeToParcel writes them. An
     * amount that reads back null, or as some other type, becomes zero.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            (parcel.readSerializable() as? BigDecimal) ?: BigDecimal(0),
            (parcel.readSerializable() as? BigDecimal) ?: BigDecimal(0),
            (parcel.readSerializable() as? BigDecimal) ?: BigDecimal(0))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(qcId)
        parcel.writeSerializable(amt)
        parcel.writeSerializable(qualifiedNum)
        parcel.writeSerializable(nonQualifiedNum)
    }

    override fun describeContents(): Int {
        return 0
    }

}
