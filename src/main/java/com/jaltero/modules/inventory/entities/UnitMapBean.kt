/*
 * Bundles a base unit id with three optional unit equivalents and makes them Parcelable for
 * passing between Android components.
 */
package com.jaltero.modules.inventory.entities

import android.os.Parcel
import android.os.Parcelable

data class UnitMapBean(
    val baseUnitId : Long ,
    val productionEquivalent: ProductionEquivalent?,
    val inventoryEquivalent: InventoryEquivalent?,
    val assistEquivalent: AssistEquivalent?
) : Parcelable {
    /**
     * Reads the long first, then the three equivalents, matching writeToParcel's order exactly.
     * Changing either side alone breaks unparcelling.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readParcelable(ProductionEquivalent::class.java.classLoader),
        parcel.readParcelable(InventoryEquivalent::class.java.classLoader),
        parcel.readParcelable(AssistEquivalent::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(baseUnitId)
        // writeParcelable records a marker for null, so a null equivalent comes back as null.
        parcel.writeParcelable(productionEquivalent, flags)
        parcel.writeParcelable(inventoryEquivalent, flags)
        parcel.writeParcelable(assistEquivalent, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds the required static creator field.
     */
    companion object CREATOR : Parcelable.Creator<UnitMapBean> {
        override fun createFromParcel(parcel: Parcel): UnitMapBean {
            return UnitMapBean(parcel)
        }

        /**
         * Returns an array of nulls of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<UnitMapBean?> {
            return arrayOfNulls(size)
        }
    }
}
