/*
 * Holds one material or product record and makes it Parcelable, so Android can pass it between
 * components. writeToParcel writes all 22 properties in declaration order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. Nullable numbers and
 * the attribute map go through Serializable or writeValue, and nested records go through their own
 * Parcelable code.
 */
package com.jaltero.procedure.module.entities

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/**
 * 新的物料/产品entity
 */
data class NewMaterialItem(
    var id: String?,
    var name: String?,
    var type: String?,
    var unit: String?,
    var punit : String?,
    var price: BigDecimal?,
    var cost : BigDecimal?,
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
    var defaultWarehouse : Warehouse?,
    var qualifiedInventory: BigDecimal?
) : Parcelable {
    /**
     * Reads fields strictly in writeToParcel's order, so adding or moving a field on only one side
     * shifts every later read onto the wrong data.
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
        // BigDecimal is written as Serializable, which carries null through, so an absent price
        // reads back as null.
        writeSerializable(price)
        writeSerializable(cost)
        writeString(comments)
        writeString(code)
        // A null image is written as a null marker and reads back as null through the class loader
        // given in the constructor.
        writeParcelable(image, 0)
        writeSerializable(itemAttribute)
        writeSerializable(taxRate)
        // writeValue tags the value's type, so a null Boolean stays null instead of becoming
        // false, and readValue reverses it.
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
     * None of the fields are file descriptors, so no special content flags are reported.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewMaterialItem> =
            object : Parcelable.Creator<NewMaterialItem> {
                override fun createFromParcel(source: Parcel): NewMaterialItem =
                    NewMaterialItem(source)

                // Slots start as null, and the framework fills them when it reads arrays of this
                // type.
                override fun newArray(size: Int): Array<NewMaterialItem?> =
                    arrayOfNulls(size)
            }
    }
}
