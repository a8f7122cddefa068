/*
 * Holds the details of a procurement order (ids, status codes, customer and address, prices,
 * products, comments, invoice, bills, attachments and audit info) and moves them through an
 * Android Parcel. writeToParcel writes every property in declaration order. The Parcel
 * constructor, reached through CREATOR, reads them back positionally in that same order. Parcel
 * data carries no field names, so any added, removed or reordered property must change both
 * sequences in step. Otherwise every later read shifts and returns wrong values or fails.
 */
package com.jaltero.modules.procurement.entities

import android.os.Parcel
import android.os.Parcelable

import com.jaltero.bean.AttachInfo
import com.jaltero.bean.ExtraPrice
import com.jaltero.ncoutsourcing.bean.ItemNameId
import com.jaltero.bean.OrderBill
import com.jaltero.bean.OrderComment
import com.jaltero.bean.OrderCustomerAddressInfo
import com.jaltero.modules.order.entities.OrderInvoiceEntity as OrderInvoice
import com.jaltero.bean.ProcurementDetail
import com.jaltero.modules.procurement.model.OrderProcess

import java.math.BigDecimal

/**
 * All properties are mutable and have defaults, so an empty instance can be built and filled field
 * by field; status-like fields default to 0 and object fields to null.
 */
data class ProcurementDetailEntity(
    var orderId: Long?=null,
    var salesStaffName: String?=null,
    var orderProcess: OrderProcess?=null,
    var orderNumber: String?=null,
    var orderStatus: Int=0,
    var receiveStatus: Int=0,
    var customerId: Long?=null,
    var delivery_status: Int=0,
    var customerLevelId: Int=0,
    var customerLevel: String?=null,
    var customerName: String?=null,
    var createTime: String?=null,
    var currency: Int=0,
    var inventoryStatus: Int=0,
    var deliveryStatus: Int=0,
    var productionStatus: Int=0,
    var products: List<ProcurementDetailProductEntity>?=null,
	var hasSpecialPrice:Int=0,
    var specialPrice: BigDecimal?=null,
    var extraPrice: List<ExtraPrice>?=null,
	var paidPrice: BigDecimal?=null,
	var comment: List<OrderComment>?=null,
	var customerAddressInfo: OrderCustomerAddressInfo?=null,
	var deadLine: String?=null,
	var invoice: OrderInvoice?=null,
	var bills: List<OrderBill>?=null,
	var attachFiles: List<AttachInfo>?=null,
    var auditNodeInfo: ProcurementDetail.AuditNodeInfo?=null,
	var baseCurrencyPaidPrice: BigDecimal?=null,
	var baseCurrencySpecialPrice: BigDecimal?=null,
    var payCondition: ItemNameId?=null,
	var isAllBatchAudit: Boolean=false,
	var directorName: String?=null,
    var outSourceOrderId: Long?=null,
    var outSourceNumber: String?=null,
    var promentOrderType: Int=0,
    var hasMoreDeadLine: Int=0,
    var rejectStatus: Int=0,
    var hasOneApproved: Int=0

    ) : Parcelable {
    /**
     * Each argument here must mirror the matching write in writeToParcel: the read kind (value,
     * string, int, serializable, typed list, parcelable) and the position both have to agree.
     */
    constructor(source: Parcel) : this(
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString(),
        source.readParcelable<OrderProcess>(OrderProcess::class.java.classLoader),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.createTypedArrayList(ProcurementDetailProductEntity.CREATOR),
        source.readInt(),
        source.readSerializable() as BigDecimal?,
        source.createTypedArrayList(ExtraPrice.CREATOR),
        source.readSerializable() as BigDecimal?,
        source.createTypedArrayList(OrderComment.CREATOR),
        source.readParcelable<OrderCustomerAddressInfo>(OrderCustomerAddressInfo::class.java.classLoader),
        source.readString(),
        source.readParcelable<OrderInvoice>(OrderInvoice::class.java.classLoader),
        ArrayList<OrderBill>().apply { source.readList(this, OrderBill::class.java.classLoader) },
        source.createTypedArrayList(AttachInfo.CREATOR),
        source.readParcelable<ProcurementDetail.AuditNodeInfo>(ProcurementDetail.AuditNodeInfo::class.java.classLoader),
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?,
        source.readParcelable<ItemNameId>(ItemNameId::class.java.classLoader),
        1 == source.readInt(),
        source.readString(),
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt()
)

    /**
     * Returns 0, reporting no special objects such as file descriptors in the parcelled data.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Nullable Longs go through writeValue, which stores a type tag so that null survives the
        // round trip, unlike writeLong.
        dest.writeValue(orderId)
        dest.writeString(salesStaffName)
        dest.writeParcelable(orderProcess, 0)
        dest.writeString(orderNumber)
        dest.writeInt(orderStatus)
        dest.writeInt(receiveStatus)
        dest.writeValue(customerId)
        dest.writeInt(delivery_status)
        dest.writeInt(customerLevelId)
        dest.writeString(customerLevel)
        dest.writeString(customerName)
        dest.writeString(createTime)
        dest.writeInt(currency)
        dest.writeInt(inventoryStatus)
        dest.writeInt(deliveryStatus)
        dest.writeInt(productionStatus)
        // writeTypedList stores a null list as a -1 length, which createTypedArrayList turns back
        // into null.
        dest.writeTypedList(products)
        dest.writeInt(hasSpecialPrice)
        // BigDecimal is written as a Serializable, which also accepts null and is read back with a
        // cast to BigDecimal?.
        dest.writeSerializable(specialPrice)
        dest.writeTypedList(extraPrice)
        dest.writeSerializable(paidPrice)
        dest.writeTypedList(comment)
        dest.writeParcelable(customerAddressInfo, 0)
        dest.writeString(deadLine)
        dest.writeParcelable(invoice, 0)
        // Unlike the typed lists, bills uses writeList, and the reader fills a fresh ArrayList
        // with readList. A null bills list therefore comes back as an empty list rather than null.
        dest.writeList(bills)
        dest.writeTypedList(attachFiles)
        dest.writeParcelable(auditNodeInfo, 0)
        dest.writeSerializable(baseCurrencyPaidPrice)
        dest.writeSerializable(baseCurrencySpecialPrice)
        dest.writeParcelable(payCondition, 0)
        // Parcel has no plain boolean write here, so the flag is stored as 1 or 0, and the reader
        // treats only 1 as true.
        dest.writeInt((if (isAllBatchAudit) 1 else 0))
        dest.writeString(directorName)
        dest.writeValue(outSourceOrderId)
        dest.writeString(outSourceNumber)
        dest.writeInt(promentOrderType)
        dest.writeInt(hasMoreDeadLine)
        dest.writeInt(rejectStatus)
        // This is the last write. A new property appended to the class must be written after it
        // and read as the constructor's last argument.
        dest.writeInt(hasOneApproved)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProcurementDetailEntity> = object : Parcelable.Creator<ProcurementDetailEntity> {
            override fun createFromParcel(source: Parcel): ProcurementDetailEntity = ProcurementDetailEntity(source)
            // Gives a sized array of nulls, which the framework fills when it unparcels arrays of
            // this type.
            override fun newArray(size: Int): Array<ProcurementDetailEntity?> = arrayOfNulls(size)
        }
    }
}
