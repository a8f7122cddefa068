/*
 * Holds one stock task as a mutable record that can be passed between Android components as a
 * Parcelable. The parcel constructor reads fields in exactly the order writeToParcel writes them,
 * and CREATOR builds instances through that constructor, so adding or moving a parceled field
 * means editing both methods in step. equals compares identifiers plus the sizes and leading
 * elements of the product and record lists. hashCode uses only order_id, so any two objects that
 * equals accepts share a hash.
 */
package com.jaltero.modules.inventory.entities

import android.os.Parcel
import android.os.Parcelable

import com.jaltero.bean.Assemble
import com.jaltero.bean.Item
import com.jaltero.bean.NameItem
import com.jaltero.bean.StockAddress
import com.jaltero.ncoutsourcing.bean.Production

import java.math.BigDecimal

class StockTaskListItemBean() : Parcelable {
    var processingtask_id: Long? = null
    var execution_id: Long? = null
    var executionId: Long? = null
    var batch_id: Long? = null
    var batch_num: String? = null
    var order_id: Long? = null
    var orderId: Long? = null
    var task_execution = 0
    var need_confirm: Int? = null
    var task_type: String? = null
    var number: String? = null
    var dueDate: String? = null
    var create_time: String? = null
    var comments: String? = null
    var state: String? = null
    var storingStatus: String? = null
    var title: String? = null
    var customer_name: String? = null
    var address: StockAddress? = null
    var staff_name: String? = null
    var bill_id: Long? = null
    var procedure_name: String? = null
    var item: Item? = null
    var assemble: List<Assemble>? = null
    var productions: List<Production>? = null
    var products: List<Production>? = null
    var product: Production? = null
    var records: List<Assemble>? = null
    var assembleComments: String? = null
    var supplier_name: String? = null
    var procedureQCItems: List<String>? = null
    var qcStaffName: String? = null

    /**
     * These flags and itemType are parceled after all the data fields, with each boolean sent as
     * one byte: 1 for true and 0 for false.
     */
    var isOpen = false
    var itemType = 1
    var isChecked = false
    var stockBatch: NameItem? = null
    var qualifiedNumber: BigDecimal? = null
    var unqualifiedNumber: BigDecimal? = null
    var quantity: BigDecimal? = null
    var isCanCheck = true


    /**
     * Rebuilds an instance from a parcel filled by writeToParcel. Each read must match the type
     * and position of the matching write, because a parcel carries no field names and one
     * misplaced read shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        // readValue returns the boxed value, or null when null was written, so the safe cast keeps
        // nullable ids null instead of turning them into 0.
        processingtask_id = parcel.readValue(Long::class.java.classLoader) as? Long
        execution_id = parcel.readValue(Long::class.java.classLoader) as? Long
        executionId = parcel.readValue(Long::class.java.classLoader) as? Long
        batch_id = parcel.readValue(Long::class.java.classLoader) as? Long
        batch_num = parcel.readString()
        order_id = parcel.readValue(Long::class.java.classLoader) as? Long
        orderId = parcel.readValue(Long::class.java.classLoader) as? Long
        task_execution = parcel.readInt()
        task_type = parcel.readString()
        need_confirm = parcel.readValue(Int::class.java.classLoader) as? Int
        number = parcel.readString()
        dueDate = parcel.readString()
        create_time = parcel.readString()
        comments = parcel.readString()
        state = parcel.readString()
        storingStatus = parcel.readString()
        title = parcel.readString()
        customer_name = parcel.readString()
        address = parcel.readParcelable(StockAddress::class.java.classLoader)
        staff_name = parcel.readString()
        bill_id = parcel.readValue(Long::class.java.classLoader) as? Long
        procedure_name = parcel.readString()
        item = parcel.readParcelable(Item::class.java.classLoader)
        // createTypedArrayList returns null when writeTypedList was given null, so a null list
        // stays distinct from an empty one across the parcel.
        assemble = parcel.createTypedArrayList(Assemble.CREATOR)
        productions = parcel.createTypedArrayList(Production.CREATOR)
        products = parcel.createTypedArrayList(Production.CREATOR)
        product = parcel.readParcelable(Production::class.java.classLoader)
        records = parcel.createTypedArrayList(Assemble.CREATOR)
        assembleComments = parcel.readString()
        supplier_name = parcel.readString()
        procedureQCItems = parcel.createStringArrayList()
        qcStaffName = parcel.readString()
        // Any nonzero byte reads back as true.
        isOpen = parcel.readByte() != 0.toByte()
        itemType = parcel.readInt()
        isChecked = parcel.readByte() != 0.toByte()
        isCanCheck = parcel.readByte() != 0.toByte()
    }

    /**
     * Write order defines the parcel layout that the parcel constructor depends on. Nullable
     * numbers go through writeValue, which records a type tag so null can be restored, while
     * task_execution and itemType use writeInt because they cannot be null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(processingtask_id)
        parcel.writeValue(execution_id)
        parcel.writeValue(executionId)
        parcel.writeValue(batch_id)
        parcel.writeString(batch_num)
        parcel.writeValue(order_id)
        parcel.writeValue(orderId)
        parcel.writeInt(task_execution)
        parcel.writeString(task_type)
        parcel.writeValue(need_confirm)
        parcel.writeString(number)
        parcel.writeString(dueDate)
        parcel.writeString(create_time)
        parcel.writeString(comments)
        parcel.writeString(state)
        parcel.writeString(storingStatus)
        parcel.writeString(title)
        parcel.writeString(customer_name)
        parcel.writeParcelable(address, flags)
        parcel.writeString(staff_name)
        parcel.writeValue(bill_id)
        parcel.writeString(procedure_name)
        parcel.writeParcelable(item, flags)
        parcel.writeTypedList(assemble)
        parcel.writeTypedList(productions)
        parcel.writeTypedList(products)
        parcel.writeParcelable(product, flags)
        parcel.writeTypedList(records)
        parcel.writeString(assembleComments)
        parcel.writeString(supplier_name)
        parcel.writeStringList(procedureQCItems)
        parcel.writeString(qcStaffName)
        parcel.writeByte(if (isOpen) 1 else 0)
        parcel.writeInt(itemType)
        parcel.writeByte(if (isChecked) 1 else 0)
        parcel.writeByte(if (isCanCheck) 1 else 0)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int = 0

    /**
     * Hashes on order_id alone, and a null order_id hashes to 0. This stays consistent with
     * equals, because field-wise equality requires matching order_id and identity equality means
     * the same object.
     */
    override fun hashCode(): Int {
        return order_id.hashCode()
    }

    /**
     * Falls back to reference equality when other is not this class or when this object's
     * task_type is null. Otherwise it compares fields, and null and empty lists differ: products
     * null on one side and empty on the other compares null with 0, so the result is false.
     */
    override fun equals(other: Any?): Boolean {
        return if (other !is StockTaskListItemBean) {
            super.equals(other)
        } else if (task_type == null) {
            super.equals(other)
        } else {
            // Only the first product and the first record are compared
            order_id == other.order_id
                    && processingtask_id == other.processingtask_id
                    && execution_id == other.execution_id
                    && executionId == other.executionId
                    && batch_num == other.batch_num
                    && task_execution == other.task_execution
                    && need_confirm == other.need_confirm
                    && bill_id == other.bill_id
                    && task_type == other.task_type
                    && number == other.number
                    && batch_id == other.batch_id
                    && title == other.title
                    && create_time == other.create_time
                    && products?.size == other.products?.size
                    && products?.getOrNull(0)?.id == other.products?.getOrNull(0)?.id
                    && products?.getOrNull(0)?.item?.id == other.products?.getOrNull(0)?.item?.id
                    && product?.id == other.product?.id
                    && product?.item?.id == other.product?.item?.id
                    && records?.size == other.records?.size
                    && records?.getOrNull(0)?.id == other.records?.getOrNull(0)?.id
                    && records?.getOrNull(0)?.item?.id == other.records?.getOrNull(0)?.item?.id
        }
    }

    /**
     * Naming the companion object CREATOR gives the class the static CREATOR field that Android's
     * Parcelable machinery looks up.
     */
    companion object CREATOR : Parcelable.Creator<StockTaskListItemBean> {
        override fun createFromParcel(parcel: Parcel): StockTaskListItemBean {
            return StockTaskListItemBean(parcel)
        }

        /**
         * Returns an array of nulls of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<StockTaskListItemBean?> {
            return arrayOfNulls(size)
        }
    }
}
