/*
 * Log entry that can travel through an Android Parcel: writeToParcel writes its five nullable
 * strings, and CREATOR rebuilds the entry through the Parcel constructor, which reads them back in
 * the same order.
 */
package com.jaltero.modules.procedure.entities

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class MachineDetailLog(
    val operator: String?,
    val operationLog: String?,
    val operationType: String?,
    val operationTime: String?,
    val company: String?
): Parcelable {
    /**
     * Reads must follow writeToParcel's order exactly, because swapping two reads would put each
     * string into the wrong field.
     */
    constructor(source: Parcel) : this(
    source.readString(),
    source.readString(),
    source.readString(),
    source.readString(),
    source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(operator)
        writeString(operationLog)
        writeString(operationType)
        writeString(operationTime)
        writeString(company)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MachineDetailLog> = object : Parcelable.Creator<MachineDetailLog> {
            override fun createFromParcel(source: Parcel): MachineDetailLog = MachineDetailLog(source)
            override fun newArray(size: Int): Array<MachineDetailLog?> = arrayOfNulls(size)
        }
    }
}
