/*
 * Holds one conversion between a base unit and a purchase unit and makes it Parcelable so it can
 * be passed in an Intent or Bundle. writeToParcel and the Parcel constructor handle the five
 * fields in one fixed order, so adding or reordering a field means changing both together.
 */
package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class PurchaseEquivalent(
        // 基础单位id
        var base_unit_id: Long?,
        // 采购单位id
        var purchase_unit_id: Long?,
        // 采购单位 名称
        var purchase_unit_name: String?,
        // 1采购单位为XX（基础单位）
        var purchase_to_base_quantity: BigDecimal?,
        // XX（基础单位）为1采购单位
        var base_to_purchase_quantity: BigDecimal?
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them; any mismatch shifts values
     * into the wrong fields.
     */
    constructor(source: Parcel) : this(
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(base_unit_id)
        dest.writeValue(purchase_unit_id)
        dest.writeString(purchase_unit_name)
        // BigDecimal is written as Serializable, which also carries null values.
        dest.writeSerializable(purchase_to_base_quantity)
        dest.writeSerializable(base_to_purchase_quantity)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PurchaseEquivalent> = object : Parcelable.Creator<PurchaseEquivalent> {
            override fun createFromParcel(source: Parcel): PurchaseEquivalent {
                return PurchaseEquivalent(source)
            }

            override fun newArray(size: Int): Array<PurchaseEquivalent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
