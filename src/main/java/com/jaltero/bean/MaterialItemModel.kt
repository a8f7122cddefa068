/*
 * Holds one material line item and makes it Parcelable: a quantity, identifier and descriptive
 * strings, an ordered attribute map and three prices. The Parcel constructor reads fields in the
 * same order that writeToParcel writes them. Adding or reordering a field means changing both
 * together. CREATOR connects the constructor to Android's unparceling.
 */
package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import java.util.LinkedHashMap
import kotlin.jvm.JvmField

/**
 * Quantity defaults to zero and is non-null, so it is always written as a value. That lets the
 * Parcel constructor cast it to a non-null BigDecimal.
 */
data class MaterialItemModel(var quantity: BigDecimal = BigDecimal.ZERO,
                             val itemId: String?,
                             val rootItemId: String?,
                             val name: String?,
                             val unit: String?,
                             val type: String?,
                             val category:String?,
                             val code: String?,
                             val imageUrl: String?,
                             val comments: String?,
                             val attributes:LinkedHashMap<String,String>?,
                             val price: BigDecimal?,
                             val cost_price: BigDecimal?,
                             val tax_rate: BigDecimal?):Parcelable{
    /**
     * The fourteen reads match the fourteen writes below one-to-one; for example, the eleventh
     * read is the attributes map.
     */
    constructor(source: Parcel) : this(
        source.readSerializable() as BigDecimal,
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readSerializable() as LinkedHashMap<String, String>?,
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeSerializable(quantity)
        writeString(itemId)
        writeString(rootItemId)
        writeString(name)
        writeString(unit)
        writeString(type)
        writeString(category)
        writeString(code)
        writeString(imageUrl)
        writeString(comments)
        // The map is written through Java serialization as a LinkedHashMap, so its key order
        // survives; a null map is read back as null.
        writeSerializable(attributes)
        writeSerializable(price)
        writeSerializable(cost_price)
        writeSerializable(tax_rate)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MaterialItemModel> = object :
            Parcelable.Creator<MaterialItemModel> {
            override fun createFromParcel(source: Parcel) = MaterialItemModel(source)
            override fun newArray(size: Int) = arrayOfNulls<MaterialItemModel?>(size)
        }
    }


}
