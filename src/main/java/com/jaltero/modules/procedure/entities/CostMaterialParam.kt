/*
 * Holds a material ID, a BigDecimal quantity and a material type, and lets Android write them into
 * a Parcel and rebuild them from one.
 */
package com.jaltero.modules.procedure.entities

import android.os.Parcel
import android.os.Parcelable

import java.math.BigDecimal

data class CostMaterialParam(var materialId: String?, var qty: BigDecimal?,var materialType :Int?) :Parcelable{
    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other misaligns every field.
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
