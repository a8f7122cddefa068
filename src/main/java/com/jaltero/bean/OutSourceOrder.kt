/*
 * Holds one outsourced order record, with its quantities, states, item, supplier, assignees and
 * linked procurement order, and lets Android pass it between components as a Parcelable.
 * writeToParcel flattens the fields into a Parcel in a fixed sequence, and the secondary
 * constructor reads them back in that same sequence. CREATOR hands that constructor to the
 * framework. Every field except association_procurementOrder may be null and keeps null through
 * the round trip.
 */
package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable
import com.jaltero.modules.outsourcing.entities.ProcurementOrder
import java.math.BigDecimal

/**
 * Quantities are BigDecimal so decimal amounts survive exactly. association_procurementOrder
 * defaults to 0 when it is not passed.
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
        var procurement_order: ProcurementOrder?): Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them: six BigDecimals, then id,
     * outsource_order_number and onward. Adding, removing or reordering a field on one side
     * without the other shifts every later read onto the wrong value. The non-null cast for
     * association_procurementOrder holds because that value is always written as a boxed non-null
     * Int.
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
            source.readParcelable<Item>(Item::class.java.classLoader),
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
            source.readParcelable<ProcurementOrder>(ProcurementOrder::class.java.classLoader)) {
    }

    /**
     * writeValue boxes nullable Long and Int fields with a type tag, so a null id or state reads
     * back as null rather than as 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeSerializable(alreadyOutCompNum)
            writeSerializable(previousMaxProduction)
            writeSerializable(outCompNum)
            writeSerializable(alreadyInQuantity)
            writeSerializable(procedureMaxProduction)
            writeSerializable(inQuantity)
            writeValue(id)
            writeString(outsource_order_number)
            writeValue(need_qc)
            writeValue(bill_id)
            writeString(bill_number)
            writeValue(procedure_id)
            writeString(procedure_name)
            writeValue(production_id)
            // Flag 0 is the plain write. A null item is written as a null marker, which
            // readParcelable returns as null.
            writeParcelable(item, 0)
            writeValue(supplier_id)
            writeString(supplier)
            // A null list is written as a -1 length, which createTypedArrayList turns back into
            // null rather than an empty list.
            writeTypedList(assignees)
            writeSerializable(out_quantity)
            writeSerializable(in_quantity)
            writeSerializable(sending_quantity)
            writeSerializable(qualified_quantity)
            writeSerializable(unqualified_quantity)
            writeSerializable(receive_quantity)
            writeValue(out_state)
            writeValue(in_state)
            writeValue(finished)
            // Written with writeValue although it is never null, so that the constructor's
            // readValue call matches it.
            writeValue(association_procurementOrder)
            writeParcelable(procurement_order, 0)
        }
    }

    /**
     * Returns 0, so no special contents such as file descriptors are flagged.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OutSourceOrder> = object : Parcelable.Creator<OutSourceOrder> {
            override fun createFromParcel(source: Parcel): OutSourceOrder = OutSourceOrder(source)
            // Returns an all-null array of the requested size for the framework to fill.
            override fun newArray(size: Int): Array<OutSourceOrder?> = arrayOfNulls(size)
        }
    }
}
