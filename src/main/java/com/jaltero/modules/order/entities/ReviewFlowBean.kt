/*
 * Pairs one approval process with its selected flag so both survive being passed between screens.
 */
package com.jaltero.modules.order.entities

import android.os.Parcel
import android.os.Parcelable

/**
 * An approval process offered for a new or modified order, with whether it is the selected one.
 */
data class ReviewFlowBean(
        val sourceData: ApprovalProcesses,
        var isSelected: Boolean = false
) : Parcelable {
    /**
     * The selected flag travels as an int: 1 becomes true, anything else false.
     */
    constructor(source: Parcel) : this(
            source.readParcelable<ApprovalProcesses>(ApprovalProcesses::class.java.classLoader)!!,
            1 == source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // sourceData is written first and read back first; the flag follows as 1 or 0.
        writeParcelable(sourceData, 0)
        writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * A static field is needed for the framework to find CREATOR.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ReviewFlowBean> = object : Parcelable.Creator<ReviewFlowBean> {
            override fun createFromParcel(source: Parcel): ReviewFlowBean = ReviewFlowBean(source)
            override fun newArray(size: Int): Array<ReviewFlowBean?> = arrayOfNulls(size)
        }
    }
}
