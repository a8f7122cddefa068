/*
 * Bundles a remaining kitting quantity with order and allocation lists as a Parcelable, so the set
 * can be written to a Parcel and rebuilt from it.
 */
package com.jaltero.procedure.module.entities

import android.os.Parcel
import android.os.Parcelable

import java.math.BigDecimal

data class MaterialX(val residualMaterialKittingQty:BigDecimal,val byOrder:ArrayList<ByOrder>,val allocate:ArrayList<Allocate>):Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them; if the quantity reads
     * back as null, the !! throws.
     */
    constructor(parcel: Parcel) : this(
        (parcel.readSerializable() as BigDecimal?)!!,
        parcel.createTypedArrayList(ByOrder.CREATOR),
        parcel.createTypedArrayList(Allocate.CREATOR)
    ) {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // BigDecimal has no dedicated Parcel method, so it goes through Serializable.
        parcel.writeSerializable( residualMaterialKittingQty )
        parcel.writeTypedList(byOrder)
        parcel.writeTypedList(allocate)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<MaterialX> {
        override fun createFromParcel(parcel: Parcel): MaterialX {
            return MaterialX(parcel)
        }

        override fun newArray(size: Int): Array<MaterialX?> {
            return arrayOfNulls(size)
        }
    }
}
