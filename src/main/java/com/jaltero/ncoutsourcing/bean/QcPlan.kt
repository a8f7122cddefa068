/*
 * Moves a quality-check plan between Android components by flattening it into a Parcel.
 * writeToParcel writes id, name, the string list and the two typed lists in a fixed order. The
 * Parcel constructor, reached through CREATOR, reads them back in that same order and hands each
 * nested list to its element type's own CREATOR.
 */
package com.jaltero.ncoutsourcing.bean

import android.os.Parcel
import android.os.Parcelable

import com.jaltero.procedure.module.entities.Assignee

data class QcPlan(var id: Long?,
                  var name: String?,
                  var qc_items: List<String>?,
                  var qcItems: List<QcPlanItem>?,
                  var assignees: List<Assignee>?
) : Parcelable {
    constructor(source: Parcel) : this(
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.createStringArrayList(),
            source.createTypedArrayList(QcPlanItem.CREATOR),
            source.createTypedArrayList(Assignee.CREATOR)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // writeValue is used instead of writeLong so that a null id survives the round trip.
        writeValue(id)
        writeString(name)
        writeStringList(qc_items)
        writeTypedList(qcItems)
        writeTypedList(assignees)
    }

    companion object CREATOR : Parcelable.Creator<QcPlan> {
        override fun createFromParcel(source: Parcel): QcPlan = QcPlan(source)
        override fun newArray(size: Int): Array<QcPlan?> = arrayOfNulls(size)
    }
}
