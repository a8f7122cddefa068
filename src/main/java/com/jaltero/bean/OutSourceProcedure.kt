/*
 * Holds the data of one outsourced procedure (QC setup, warehouse, plan times, assignees,
 * productions and quantities) and lets Android pass it between components as a Parcelable. The
 * secondary constructor rebuilds an instance by reading the Parcel in exactly the order
 * writeToParcel writes it, and CREATOR is what the framework calls to do that. Adding or
 * reordering a field means changing both lists at the same position.
 */
package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable
import com.jaltero.ncoutsourcing.bean.Production
import com.jaltero.ncoutsourcing.bean.QcPlan
import java.math.BigDecimal

data class OutSourceProcedure(
    var id: Long?,
    var type: Int?,
    var qc_assignee_type: Int?,
    var qc_progress: BigDecimal?,
    var qc_assignee: Assignee?,
    var qc_assignees: List<Assignee>?,
    var qcPlan: QcPlan?,
    var default_warehouse: Warehouse?,
    var procedure: Procedure?,
    var stroing: Int?,
    var need_qc: Int?,
    var outsourcing: Int?,
    var level: Int?,
    var production_progress: BigDecimal?, // 生产进度
    var process_time: String?, // 加工时长
    var comments: String?,
    var planStartTime: Long?,
    var planEndTime: Long?,
    var assignee: Assignee?,
    var assignees: List<Assignee>?,
    var productions: List<Production>?,
    var procedureMaxProduction: BigDecimal?,
    var shouldOutQuantity: BigDecimal?,
    var alreadyOutQuantity: BigDecimal?
) : Parcelable {
    /**
     * Each read must match the type and position of the write in writeToParcel, or every later
     * field is read from the wrong bytes; readValue and readSerializable both bring back null when
     * null was written, so the nullable properties survive the round trip.
     */
    constructor(source: Parcel) : this(
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readSerializable() as BigDecimal?,
        source.readParcelable<Assignee?>(Assignee::class.java.classLoader),
        source.createTypedArrayList(Assignee.CREATOR),
        source.readParcelable<QcPlan?>(QcPlan::class.java.classLoader),
        source.readParcelable<Warehouse?>(Warehouse::class.java.classLoader),
        source.readParcelable<Procedure?>(Procedure::class.java.classLoader),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readSerializable() as BigDecimal?,
        source.readString(),
        source.readString(),
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readParcelable<Assignee?>(Assignee::class.java.classLoader),
        source.createTypedArrayList(Assignee.CREATOR),
        source.createTypedArrayList(Production.CREATOR),
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?
    )

    /**
     * with(dest) sends every call to dest, and each write here is matched by the read at the same
     * position in the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(id)
        writeValue(type)
        writeValue(qc_assignee_type)
        writeSerializable(qc_progress)
        // Flag 0 tells nested Parcelables this is not a return value, so they write all their
        // state.
        writeParcelable(qc_assignee, 0)
        writeTypedList(qc_assignees)
        writeParcelable(qcPlan, 0)
        writeParcelable(default_warehouse, 0)
        writeParcelable(procedure, 0)
        writeValue(stroing)
        writeValue(need_qc)
        writeValue(outsourcing)
        writeValue(level)
        writeSerializable(production_progress)
        writeString(process_time)
        writeString(comments)
        writeValue(planStartTime)
        writeValue(planEndTime)
        writeParcelable(assignee, 0)
        writeTypedList(assignees)
        writeTypedList(productions)
        writeSerializable(procedureMaxProduction)
        writeSerializable(shouldOutQuantity)
        writeSerializable(alreadyOutQuantity)
    }

    /**
     * 0 declares that the contents carry no file descriptors.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OutSourceProcedure> = object : Parcelable.Creator<OutSourceProcedure> {
            override fun createFromParcel(source: Parcel): OutSourceProcedure {
                return OutSourceProcedure(source)
            }

            // The framework fills these null slots itself.
            override fun newArray(size: Int): Array<OutSourceProcedure?> {
                return arrayOfNulls(size)
            }
        }
    }
}
