/*
 * Bundles a base unit id with four optional unit equivalents and makes the bundle Parcelable. The
 * secondary constructor must read fields in exactly the order writeToParcel writes them, so the
 * two change together.
 */
package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable

data class ProductUnit(
    var base_unit_id: Long?,
    var production_equivalent: ProductionEquivalent?,
    var inventory_equivalent: InventoryEquivalent?,
    var sale_equivalent: SaleEquivalent?,
    var purchase_equivalent: PurchaseEquivalent?
) : Parcelable {
    /**
     * Each nested equivalent is rebuilt by readParcelable through that class's own CREATOR.
     */
    constructor(source: Parcel) : this(
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readParcelable<ProductionEquivalent>(ProductionEquivalent::class.java.classLoader),
        source.readParcelable<InventoryEquivalent>(InventoryEquivalent::class.java.classLoader),
        source.readParcelable<SaleEquivalent>(SaleEquivalent::class.java.classLoader),
        source.readParcelable<PurchaseEquivalent>(PurchaseEquivalent::class.java.classLoader)
    )

    override fun describeContents() = 0

    /**
     * writeValue tags the Long with its type, so a null id comes back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(base_unit_id)
        // writeParcelable accepts null here and readParcelable returns it as null.
        writeParcelable(production_equivalent, 0)
        writeParcelable(inventory_equivalent, 0)
        writeParcelable(sale_equivalent, 0)
        writeParcelable(purchase_equivalent, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductUnit> = object : Parcelable.Creator<ProductUnit> {
            override fun createFromParcel(source: Parcel): ProductUnit = ProductUnit(source)
            override fun newArray(size: Int): Array<ProductUnit?> = arrayOfNulls(size)
        }
    }
}
