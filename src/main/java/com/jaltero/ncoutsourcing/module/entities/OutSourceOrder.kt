/*
 * Carries one outsourcing order's quantities, ids, state flags, item, assignees and linked
 * procurement order between Android components as a Parcelable. writeToParcel flattens the
 * properties in declaration order. The Parcel constructor, reached through
 * CREATOR.createFromParcel, reads them back in that same order. The two sequences must stay
 * aligned field by field, so adding, removing or reordering a property means editing both, or
 * later fields are read with the wrong types.
 */
package com.jaltero.ncoutsourcing.module.entities

import android.os.Parcel
import android.os.Parcelable
import com.jaltero.ncoutsourcing.bean.Item
import com.jaltero.procedure.module.entities.Assignee
import java.math.BigDecimal

/**
 * 发出-发出工单
 */
data class OutSourceOrder(
    var alreadyOutCompNum: BigDecimal?,
    var previousMaxProduction: BigDecimal?,
    var outCompNum: BigDecimal?,
    var alreadyInQuantity: BigDecimal?,
    var procedureMaxProduction: BigDecimal?,
    var inQuantity: BigDecimal?,
    var id: Long?,
    var outsource_order_number: String?,
    var need_qc: Int?,
    var bill_id: Long?,
    var bill_number: String?,
    var procedure_id: Long?,
    var procedure_name: String?,
    var production_id: Long?,
    var item: Item?,
    var supplier_id: Long?,
    var supplier: String?,
    var assignees: List<Assignee>?,
    var out_quantity: BigDecimal?,
    var in_quantity: BigDecimal?,
    var sending_quantity: BigDecimal?,
    var qualified_quantity: BigDecimal?,
    var unqualified_quantity: BigDecimal?,
    var receive_quantity: BigDecimal?,
    var out_state: Int?,
    var in_state: Int?,
    var finished: Int?,
    var association_procurementOrder: Int = 0,
    var procurement_order: ProcurementOrder?
) : Parcelable {
    /**
     * Each read mirrors the write at the same position. The final Int read uses a non-null cast,
     * which holds because association_procurementOrder is non-nullable and so is always written as
     * a boxed value.
     */
    constructor(source: Parcel) : this(
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?,
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString(),
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString(),
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readParcelable(Item::class.java.classLoader),
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString(),
        source.createTypedArrayList(Assignee.CREATOR),
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int,
        source.readParcelable(ProcurementOrder::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // BigDecimal goes through Java serialization here. A null property writes a null marker
        // that readSerializable returns as null, which the nullable casts accept.
        dest.writeSerializable(alreadyOutCompNum)
        dest.writeSerializable(previousMaxProduction)
        dest.writeSerializable(outCompNum)
        dest.writeSerializable(alreadyInQuantity)
        dest.writeSerializable(procedureMaxProduction)
        dest.writeSerializable(inQuantity)
        // writeValue stores a type tag before the value, so a null Long or Int comes back as null
        // instead of failing.
        dest.writeValue(id)
        dest.writeString(outsource_order_number)
        dest.writeValue(need_qc)
        dest.writeValue(bill_id)
        dest.writeString(bill_number)
        dest.writeValue(procedure_id)
        dest.writeString(procedure_name)
        dest.writeValue(production_id)
        // writeParcelable records the class name and then the object's own parcel data, or a null
        // marker. The read side loads that class with Item's class loader.
        dest.writeParcelable(item, 0)
        dest.writeValue(supplier_id)
        dest.writeString(supplier)
        // writeTypedList writes the element count, or -1 for a null list, and each Assignee's data
        // without class names. createTypedArrayList therefore rebuilds the elements with
        // Assignee.CREATOR and returns null for -1.
        dest.writeTypedList(assignees)
        dest.writeSerializable(out_quantity)
        dest.writeSerializable(in_quantity)
        dest.writeSerializable(sending_quantity)
        dest.writeSerializable(qualified_quantity)
        dest.writeSerializable(unqualified_quantity)
        dest.writeSerializable(receive_quantity)
        dest.writeValue(out_state)
        dest.writeValue(in_state)
        dest.writeValue(finished)
        // This property defaults to 0 and cannot be null, matching the non-null cast on the read
        // side.
        dest.writeValue(association_procurementOrder)
        dest.writeParcelable(procurement_order, 0)
    }

    /**
     * Returns 0 because none of the written fields carries a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OutSourceOrder> = object : Parcelable.Creator<OutSourceOrder> {
            override fun createFromParcel(source: Parcel): OutSourceOrder {
                return OutSourceOrder(source)
            }

            // Returns a null-filled array for the framework to fill when it unparcels arrays of
            // this type.
            override fun newArray(size: Int): Array<OutSourceOrder?> {
                return arrayOfNulls(size)
            }
        }
    }

}
