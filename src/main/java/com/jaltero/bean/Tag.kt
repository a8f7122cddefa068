/*
 * Carries a tag's id and name as a Parcelable. The id goes through writeValue and readValue, so a
 * null id stays null, and the name is written and read as a plain string.
 */
package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A tag put on bills, tasks and products.
 */
data class Tag(
        var id: Long? = null,
        var name: String? = null
) : Parcelable {
    /**
     * Reads the id first and then the name, the same order writeToParcel writes them.
     */
    constructor(source: Parcel) : this(
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(id)
        writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Tag> = object : Parcelable.Creator<Tag> {
            override fun createFromParcel(source: Parcel): Tag = Tag(source)
            override fun newArray(size: Int): Array<Tag?> = arrayOfNulls(size)
        }
    }
}
