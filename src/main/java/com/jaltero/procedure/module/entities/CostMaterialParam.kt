/*
 * Carries a material id, quantity and type code through Android parcels, writing the three fields
 * in the same order that the parcel constructor reads them back.
 */
package com.jaltero.procedure.module.entities

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class CostMaterialParam(
        var materialId: String?,
        var qty: BigDecimal?,
        var materialType: Int?
) : Parcelable {
    /**
     * Reads in the order writeToParcel writes; the quantity goes through Serializable and the type
     * as a boxed value, so null survives for both.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readSerializable() as BigDecimal?,
            source.readValue(Int::class.java.classLoader) as Int?
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(materialId)
        writeSerializable(qty)
        writeValue(materialType)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CostMaterialParam> = object : Parcelable.Creator<CostMaterialParam> {
            override fun createFromParcel(source: Parcel): CostMaterialParam = CostMaterialParam(source)
            override fun newArray(size: Int): Array<CostMaterialParam?> = arrayOfNulls(size)
        }
    }
}
