/*
 * Parcelable item model that carries a quantity, identity and naming strings, pricing, an
 * attribute map, and nested unit and warehouse objects. The Parcel constructor reads values in
 * exactly the order writeToParcel writes them, so the two lists must change together. CREATOR
 * routes unparcelling into that constructor. Only quantity, comments, price and taxRate can be
 * reassigned after construction.
 */
package com.minovia.nccomponents.materials.model

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/**
 * The ZERO default for quantity applies only when Kotlin callers omit the argument. The Parcel
 * path passes whatever was written, including null.
 */
data class MaterialItemModel(var quantity: BigDecimal? = BigDecimal.ZERO,
                             val itemId:String?,val rootItemId:String?,val name: String?, val unit: String?, val type: String?, val category:String?, val code:String?,
        val imageUrl: String?, var comments:String?,val attributes:LinkedHashMap<String,String>?, var price:BigDecimal?,var taxRate:BigDecimal?,
                             val product_unit:MaterialProductUnit?,val default_warehouse: DefaultWarehouse?,
                             val applyReceiveQuantity:BigDecimal?) :
        Parcelable {
    /**
     * readSerializable returns a plain Serializable, so the cast to LinkedHashMap<String, String>
     * cannot check its key and value types at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(source: Parcel) : this(
            source.readSerializable() as BigDecimal?,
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
            source.readParcelable<MaterialProductUnit>(MaterialProductUnit::class.java.classLoader),
            source.readParcelable<DefaultWarehouse>(DefaultWarehouse::class.java.classLoader),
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
        writeSerializable(attributes)
        writeSerializable(price)
        writeSerializable(taxRate)
        // Nested Parcelables are written with flags 0. Each is read back with its own class's
        // loader, and a null reference comes back as null.
        writeParcelable(product_unit, 0)
        writeParcelable(default_warehouse, 0)
        writeSerializable(applyReceiveQuantity)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MaterialItemModel> = object : Parcelable.Creator<MaterialItemModel> {
            override fun createFromParcel(source: Parcel): MaterialItemModel = MaterialItemModel(source)
            override fun newArray(size: Int): Array<MaterialItemModel?> = arrayOfNulls(size)
        }
    }
}
