/*
 * Passes one order comment through a Parcel as a single string, read back by the Parcel
 * constructor through CREATOR.
 */
package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A comment put on an order, newest last.
 */
data class OrderComment(
        var comment: String? = null
) : Parcelable {
    constructor(source: Parcel) : this(
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // A null comment is written as null and read back as null, not as an empty string.
        writeString(comment)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderComment> = object : Parcelable.Creator<OrderComment> {
            override fun createFromParcel(source: Parcel): OrderComment = OrderComment(source)
            override fun newArray(size: Int): Array<OrderComment?> = arrayOfNulls(size)
        }
    }
}
