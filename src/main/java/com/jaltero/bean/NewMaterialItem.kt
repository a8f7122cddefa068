/*
 * Lets a material record with all-nullable fields be passed through an Android Parcel, for example
 * between components. writeToParcel flattens the 22 properties in declaration order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. Strings use the
 * string calls, BigDecimal and the attribute map go through Java serialization, nullable Boolean,
 * Int and Long are boxed with writeValue, and nested Parcelable objects are written inline. Any
 * change to one side's sequence must be mirrored on the other.
 */
package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import com.jaltero.ncui.photoView.entitity.ImageItem

data class NewMaterialItem(
    var id: String?,
    var name: String?,
    var type: String?,
    var unit: String?,
    var punit: String?,
    var price: BigDecimal?,
    var cost: BigDecimal?,
    var comments: String?,
    var code: String?,
    var image: ImageItem?,
    var itemAttribute: LinkedHashMap<String, String>?,
    var taxRate: BigDecimal?,
    var allowSale: Boolean?,
    var allowPurchase: Boolean?,
    var allowProduction: Boolean?,
    var category: MaterialItemCategory?,
    var defectiveRate: BigDecimal?,
    var materialType: Int?,
    var warehouseId: Long?,
    var productUnit: String?,
    var defaultWarehouse: Warehouse?,
    var qualifiedInventory: BigDecimal?
) : Parcelable {
    /**
     * Parcels carry no field names, so each read must match the write at the same position; one
     * missing or swapped call shifts every later field and breaks the casts.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?,
        source.readString(),
        source.readString(),
        source.readParcelable<ImageItem>(ImageItem::class.java.classLoader),
        source.readSerializable() as LinkedHashMap<String, String>?,
        source.readSerializable() as BigDecimal?,
        source.readValue(Boolean::class.java.classLoader) as Boolean?,
        source.readValue(Boolean::class.java.classLoader) as Boolean?,
        source.readValue(Boolean::class.java.classLoader) as Boolean?,
        source.readParcelable<MaterialItemCategory>(MaterialItemCategory::class.java.classLoader),
        source.readSerializable() as BigDecimal?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString(),
        source.readParcelable<Warehouse>(Warehouse::class.java.classLoader),
        source.readSerializable() as BigDecimal?
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(name)
        writeString(type)
        writeString(unit)
        writeString(punit)
        writeSerializable(price)
        writeSerializable(cost)
        writeString(comments)
        writeString(code)
        writeParcelable(image, 0)
        // The map goes through Java serialization, so it comes back as a LinkedHashMap with its
        // entries in their original order.
        writeSerializable(itemAttribute)
        writeSerializable(taxRate)
        // writeValue writes a type tag before the value, so a null Boolean, Int or Long reads back
        // as null.
        writeValue(allowSale)
        writeValue(allowPurchase)
        writeValue(allowProduction)
        writeParcelable(category, 0)
        writeSerializable(defectiveRate)
        writeValue(materialType)
        writeValue(warehouseId)
        writeString(productUnit)
        writeParcelable(defaultWarehouse, 0)
        writeSerializable(qualifiedInventory)
    }

    /**
     * Zero declares that the written contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewMaterialItem> =
            object : Parcelable.Creator<NewMaterialItem> {
                // All decoding is left to the Parcel constructor, so changes to the field order
                // only touch writeToParcel and that constructor.
                override fun createFromParcel(source: Parcel): NewMaterialItem = NewMaterialItem(source)

                override fun newArray(size: Int): Array<NewMaterialItem?> = arrayOfNulls(size)
            }
    }
}
