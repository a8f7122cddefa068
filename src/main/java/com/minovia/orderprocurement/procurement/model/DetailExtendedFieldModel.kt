/*
 * Holds one field entry (ids, name, value, field type, required flag, sort) and makes it
 * Parcelable so it can travel inside a Parcel. The secondary constructor reads the values back in
 * the same order writeToParcel writes them. CREATOR lets the platform rebuild single instances and
 * arrays from a Parcel.
 */
package com.minovia.orderprocurement.procurement.model

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class DetailExtendedFieldModel(
    val id: Long? = 0L,
    var fieldId: Long? = 0L,
    var name: String? = null,
    var value: String? = null,
    var valueId: Long? = null,
    val fieldType: Int? = 0,
    val required: Int? = 0,
    val sort: Int? = 0
) : Parcelable {

    /**
     * Reads the eight values in the exact order writeToParcel writes them; readValue keeps nulls,
     * so a null id comes back as null, not 0.
     */
    constructor(source: Parcel) : this(
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString(),
        source.readString(),
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?
    )

    /**
     * A property added to the constructor must be written here at the matching position, or every
     * later read shifts and the casts fail or pick up the wrong values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(id)
        writeValue(fieldId)
        writeString(name)
        writeString(value)
        writeValue(valueId)
        writeValue(fieldType)
        writeValue(required)
        writeValue(sort)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DetailExtendedFieldModel> =
            object : Parcelable.Creator<DetailExtendedFieldModel> {
                override fun createFromParcel(source: Parcel): DetailExtendedFieldModel =
                    DetailExtendedFieldModel(source)

                // Returns an array of the requested size whose slots all start as null.
                override fun newArray(size: Int): Array<DetailExtendedFieldModel?> =
                    arrayOfNulls(size)
            }
    }
}
