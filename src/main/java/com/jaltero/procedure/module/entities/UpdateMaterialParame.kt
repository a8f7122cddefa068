/*
 * Parcelable pair of an item id and a BigDecimal quantity: writeToParcel writes both fields, and
 * CREATOR rebuilds an instance through the Parcel constructor.
 */
package com.jaltero.procedure.module.entities

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class UpdateMaterialParame(
    val itemId: String?,
    val quantity: BigDecimal) : Parcelable {

    /**
     * Reads must follow the writeToParcel order, the string first and then the serialized
     * quantity.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readSerializable() as BigDecimal
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(itemId)
        writeSerializable(quantity)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UpdateMaterialParame> = object : Parcelable.Creator<UpdateMaterialParame> {
            override fun createFromParcel(source: Parcel): UpdateMaterialParame = UpdateMaterialParame(source)
            override fun newArray(size: Int): Array<UpdateMaterialParame?> = arrayOfNulls(size)
        }
    }
}
