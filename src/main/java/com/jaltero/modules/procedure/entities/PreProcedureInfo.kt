/*
 * Holds the previous procedure's last processing time, last QC time, planned end time and maximum
 * product count, and carries them through an Android Parcel. The Parcel constructor reads the
 * fields in the same order that writeToParcel writes them, and convertFromBean builds an instance
 * from a PreProcedure bean.
 */
package com.jaltero.modules.procedure.entities

import android.os.Parcel
import android.os.Parcelable

import com.jaltero.bean.PreProcedure

import java.math.BigDecimal

/**
 * 上工序信息
 */
data class PreProcedureInfo(var previousLastProcessingTime: String?,
                            var previousLastQcTime: String?,
                            var previousPlanEndTime: String?,
                            var previousMaxProductNum: BigDecimal?) : Parcelable {
    /**
     * The read order must match writeToParcel exactly. The BigDecimal goes through Java
     * serialization, so a null count comes back as null.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readSerializable() as BigDecimal?
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(previousLastProcessingTime)
        writeString(previousLastQcTime)
        writeString(previousPlanEndTime)
        writeSerializable(previousMaxProductNum)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PreProcedureInfo> = object : Parcelable.Creator<PreProcedureInfo> {
            override fun createFromParcel(source: Parcel): PreProcedureInfo = PreProcedureInfo(source)
            override fun newArray(size: Int): Array<PreProcedureInfo?> = arrayOfNulls(size)
        }

        /**
         * Copies the four fields one by one, with no conversion or validation of the time strings.
         */
        fun convertFromBean(preInfo: PreProcedure): PreProcedureInfo {
            return PreProcedureInfo(preInfo.previousLastProcessingTime,
                    preInfo.previousLastQcTime,
                    preInfo.previousPlanEndTime,
                    preInfo.previousMaxProductNum)

        }
    }
}
