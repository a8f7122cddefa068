/*
 * Packs a processing record's quantities, staff, machine, serial list and flags into an Android
 * Parcel and rebuilds it through the Parcel constructor, which CREATOR calls. Reads must match the
 * fifteen writes one for one and in the same order; moving or adding a field on one side only
 * shifts every later read.
 */
package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class QcProcessing(
    var id: Long?,
    var qualified: BigDecimal?,
    var repaired: BigDecimal?,
    var storing: BigDecimal?,
    var processing: BigDecimal?,
    var comments: String?,
    var create_time_timestamp: Long?,
    var need_repair: Int = 0,
    var staff: QcStaff?,
    var machine: MachineItem?,
    var sn: List<String>?,
    var planQuantity: BigDecimal?,
    val needQCQuantity: BigDecimal?,
    var hasWarning: Boolean?,
    var qcMethod: String?
) : Parcelable {
    constructor(source: Parcel) : this(
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?,
            source.readString(),
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readInt(),
            source.readParcelable<QcStaff>(QcStaff::class.java.classLoader),
            source.readParcelable<MachineItem>(MachineItem::class.java.classLoader),
            source.createStringArrayList(),
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?,
            source.readValue(Boolean::class.java.classLoader) as Boolean?,
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(id)
        writeSerializable(qualified)
        writeSerializable(repaired)
        writeSerializable(storing)
        writeSerializable(processing)
        writeString(comments)
        writeValue(create_time_timestamp)
        // need_repair is a plain Int written with writeInt, so it has no null form and defaults to
        // 0.
        writeInt(need_repair)
        // Flags 0 means no return-value handling; a null staff or machine is written as null and
        // read back as null.
        writeParcelable(staff, 0)
        writeParcelable(machine, 0)
        writeStringList(sn)
        writeSerializable(planQuantity)
        writeSerializable(needQCQuantity)
        writeValue(hasWarning)
        writeString(qcMethod)
    }

    /**
     * Returns 0 since no field holds a file descriptor.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QcProcessing> = object : Parcelable.Creator<QcProcessing> {
            override fun createFromParcel(source: Parcel): QcProcessing = QcProcessing(source)
            override fun newArray(size: Int): Array<QcProcessing?> = arrayOfNulls(size)
        }
    }
}
