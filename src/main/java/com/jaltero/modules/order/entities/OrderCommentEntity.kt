/*
 * A remark on an order that can be passed between screens as a Parcelable.
 */
package com.jaltero.modules.order.entities

import android.os.Parcel
import android.os.Parcelable

/**
 * One remark on an order: its text, who wrote it and when.
 */
data class OrderCommentEntity(
        val comment: String?,
        val staffName: String?,
        val createTime: String?
) : Parcelable {
    /**
     * Reads the three strings in the same order writeToParcel writes them; changing one side alone
     * mixes up the fields.
     */
    constructor(source: Parcel) : this(source.readString(), source.readString(), source.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(comment)
        writeString(staffName)
        writeString(createTime)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * Exposed as a static field so the Parcelable framework can find CREATOR by name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<OrderCommentEntity> = object : Parcelable.Creator<OrderCommentEntity> {
            override fun createFromParcel(source: Parcel): OrderCommentEntity = OrderCommentEntity(source)
            override fun newArray(size: Int): Array<OrderCommentEntity?> = arrayOfNulls(size)
        }
    }
}
