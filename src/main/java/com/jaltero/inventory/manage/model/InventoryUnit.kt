/*
 * Gson-mapped inventory unit that Android can pass in a Parcel; writeToParcel and the Parcel
 * constructor must read and write the four fields in the same order: unitId, unitName, then
 * qualified and unqualified quantity.
 */
package com.jaltero.inventory.manage.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * 说明：
 *  qualified_quantity: BigDecimal,//合格数量
 *  unqualified_quantity: BigDecimal//不合格数量
 *
 */
data class InventoryUnit(
    @SerializedName("unit_id")
    val unitId: Long? = null,
    @SerializedName("unit_name")
    val unitName: String? = null,
    @SerializedName("qualified_quantity")
    val qualifiedQuantity: BigDecimal = BigDecimal.ZERO,
    @SerializedName("unqualified_quantity")
    val unQualifiedQuantity: BigDecimal = BigDecimal.ZERO
) : Parcelable {

    /**
     * unitId uses readValue so a null id comes back as null, while the quantity casts expect
     * non-null serialized BigDecimal values.
     */
    constructor(source: Parcel) : this(
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString(),
        source.readSerializable() as BigDecimal,
        source.readSerializable() as BigDecimal
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(unitId)
        dest.writeString(unitName)
        dest.writeSerializable(qualifiedQuantity)
        dest.writeSerializable(unQualifiedQuantity)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static Java field, which Android's Parcelable machinery
         * looks up by reflection.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<InventoryUnit> = object : Parcelable.Creator<InventoryUnit> {
            override fun createFromParcel(source: Parcel): InventoryUnit = InventoryUnit(source)
            override fun newArray(size: Int): Array<InventoryUnit?> = arrayOfNulls(size)
        }
    }
}
