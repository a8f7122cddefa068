/*
 * Wraps one ImageItem so it can travel as a Parcelable; only that nested Parcelable is written and
 * read back.
 */
package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable
import com.jaltero.ncui.photoView.entitity.ImageItem

/**
 * One attachment of an order form: the uploaded image it stands for.
 */
class AttachItem(var imageInfo: ImageItem?) : Parcelable {

    /**
     * The class loader lets the framework find ImageItem while reading; a null imageInfo written
     * by writeParcelable reads back as null.
     */
    constructor(parcel: Parcel) : this(parcel.readParcelable<ImageItem>(ImageItem::class.java.classLoader))

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(imageInfo, flags)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AttachItem> {
            override fun createFromParcel(source: Parcel) = AttachItem(source)
            override fun newArray(size: Int) = arrayOfNulls<AttachItem>(size)
        }
    }
}
