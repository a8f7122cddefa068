package com.jaltero.inventory.manage.model

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import kotlin.jvm.JvmField

/**
 * A material as the inventory lists give it: id and code, name, unit, category, picture and its
 * attributes (spec name -> value, in display order).
 */
data class Item(
    val id: String?,
    val code: String?,
    val name: String?,
    val unit: String?,
    val category: String? = null,
    val imageUrl: String? = null,
    val rootItemId: String? = null,
    val inventory: BigDecimal? = null,
    val attributes: LinkedHashMap<String, String> = LinkedHashMap()
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readSerializable() as BigDecimal?,
        LinkedHashMap<String, String>().apply {
            repeat(source.readInt()) { put(source.readString()!!, source.readString()!!) }
        }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply { writeTo(this) }
    }

    private fun writeTo(dest: Parcel) = with(dest) {
        writeString(id)
        writeString(code)
        writeString(name)
        writeString(unit)
        writeString(category)
        writeString(imageUrl)
        writeString(rootItemId)
        writeSerializable(inventory)
        // Gson leaves a missing map null despite the default, so null is written as empty.
        val attrs: Map<String, String>? = attributes
        writeInt(attrs?.size ?: 0)
        attrs?.forEach { (key, value) ->
            writeString(key)
            writeString(value)
        }
        Unit
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Item> = object : Parcelable.Creator<Item> {
            override fun createFromParcel(source: Parcel): Item = Item(source)
            override fun newArray(size: Int): Array<Item?> = arrayOfNulls(size)
        }
    }
}
