/*
 * Holds the ratios between a production unit and a base unit and makes them Parcelable.
 * ProductUnit nests this object with writeParcelable, so this field order is also part of
 * ProductUnit's parcel.
 */
package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class ProductionEquivalent(
    var base_unit_id: Long?,
    var production_unit_id: Long?,
    var production_unit_name: String?,
    var production_to_base_ratio: BigDecimal?,
    var base_to_production_ratio: BigDecimal?,
    var use_production_to_base_ratio: BigDecimal?
) : Parcelable {
    /**
     * Reads in writeToParcel's order; null entries come back as null for every nullable field.
     */
    constructor(source: Parcel) : this(
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString(),
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(base_unit_id)
        writeValue(production_unit_id)
        writeString(production_unit_name)
        // Java serialization keeps BigDecimal's scale, e.g. 2.50 stays 2.50, not 2.5.
        writeSerializable(production_to_base_ratio)
        writeSerializable(base_to_production_ratio)
        writeSerializable(use_production_to_base_ratio)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductionEquivalent> = object :
            Parcelable.Creator<ProductionEquivalent> {
            // Called when ProductUnit's readParcelable restores the nested object.
            override fun createFromParcel(source: Parcel): ProductionEquivalent =
                ProductionEquivalent(
                    source
                )

            override fun newArray(size: Int): Array<ProductionEquivalent?> = arrayOfNulls(size)
        }
    }
}
