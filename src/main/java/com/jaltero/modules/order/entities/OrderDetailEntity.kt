/*
 * Holds one order's detail data and lets it cross Android component boundaries as a Parcelable.
 * writeToParcel writes every field in declaration order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order, so the two lists must always change
 * together. Nullable scalars use writeValue/readValue, which record null. Non-null Ints and
 * Booleans travel as plain ints. BigDecimals are Java-serialized, and nested entities and lists
 * rely on their own Parcelable code.
 */
package com.jaltero.modules.order.entities

import android.os.Parcel
import android.os.Parcelable
import com.jaltero.ncui.photoView.entitity.ImageItem
import java.math.BigDecimal

/**
 * Default values for createClient, currency and the flag fields apply only when Kotlin callers
 * leave them out; the Parcel path always passes every argument.
 */
data class OrderDetailEntity(
        val orderId: Long?,
        val shareId: Long?,
        val orderNumber: String?,// 订单号
        val orderStatus: Int?, // 订单状态
        val customerId: Long?, // 客户ID
        val customerName: String?,
        val createClient: Int = 0,//创建渠道 0 cs 1手机销售助手  2 手机售后宝
        val salesStaffName: String?,//销售人员
        val currency: Int = 1,//订单币种
        val exchangeRate: BigDecimal?, // 订单币种汇率
        val specialPrice: BigDecimal?, // 优惠金额
        val realPrice: BigDecimal?, // 订单金额
        val baseCurrencyRealPrice: BigDecimal?, // 订单金额 人民币
        val paidPrice: BigDecimal?, // 已付款
        val baseCurrencyPaidPrice: BigDecimal?, // 已付款人民币
        val createTime: String?,
        val hasReturn: Boolean = false, //订单存在退货
        val hasDiscount: Int = 0, //订单存在整单折扣标签 0为默认值或有效数据
        val hasSpecialPrice: Int = 0, //订单存在金额调整标签 1 有效数据
        val hasMoreDeadLine: Int = 0, //订单存在多个交货日期 1 有效数据
        val isAllBatchAudit: Boolean = false, //整单的每条产品，都存在批次审核，值全为true
        val rejectStatus: Int = 0, //审核状态 0默认，1退回可修改，2驳回重新提交，3订单为审核驳回状态
        val deadLine: String?,//首单交货日期
        val customerRequestDeadLine: String?,//客户需求交货日期
        val logisticsStockStatus: Int?,//自动出货单拆单状态 0 false 1 true
        val invoice: OrderInvoiceEntity?,
        val payCondition: PayConditionEntity?,
        val orderProcess: List<String>?,//订单过程
        val comment: List<OrderCommentEntity>?,//订单备注
        val customerAddressInfo: OrderAddressInfoEntity?,//客户地址信息
        val products: List<OrderDetailProductEntity>?,//产品列表
        val extraPrice: List<OrderExtraPriceEntity>?,//额外费用
        val attachFiles: List<ImageItem>?, //附件
        val auditNodeInfo: OrderAuditNodeEntity? //审核节点数据
) : Parcelable {
    // Reads are positional: each call must match the type and slot of the matching write below, or
    // every later field shifts. For example, the seventeenth value is hasReturn, which becomes
    // true only when the stored int is exactly 1. Lists are rebuilt through each element type's
    // CREATOR, and a list written as null comes back as null.
    constructor(source: Parcel) : this(
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readInt(),
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?,
            source.readString(),
            1 == source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            1 == source.readInt(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readParcelable<OrderInvoiceEntity>(OrderInvoiceEntity::class.java.classLoader),
            source.readParcelable<PayConditionEntity>(PayConditionEntity::class.java.classLoader),
            source.createStringArrayList(),
            source.createTypedArrayList(OrderCommentEntity.CREATOR),
            source.readParcelable<OrderAddressInfoEntity>(OrderAddressInfoEntity::class.java.classLoader),
            source.createTypedArrayList(OrderDetailProductEntity.CREATOR),
            source.createTypedArrayList(OrderExtraPriceEntity.CREATOR),
            source.createTypedArrayList(ImageItem.CREATOR),
            source.readParcelable<OrderAuditNodeEntity>(OrderAuditNodeEntity::class.java.classLoader)
    )

    // with(dest) sends each write call to dest, and the block's Unit result becomes the function's
    // result.
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(orderId)
        writeValue(shareId)
        writeString(orderNumber)
        writeValue(orderStatus)
        writeValue(customerId)
        writeString(customerName)
        writeInt(createClient)
        writeString(salesStaffName)
        writeInt(currency)
        // Java serialization keeps a null amount as null and preserves each BigDecimal's scale, so
        // 1.50 stays 1.50 rather than 1.5.
        writeSerializable(exchangeRate)
        writeSerializable(specialPrice)
        writeSerializable(realPrice)
        writeSerializable(baseCurrencyRealPrice)
        writeSerializable(paidPrice)
        writeSerializable(baseCurrencyPaidPrice)
        writeString(createTime)
        // Booleans are stored as 1 or 0, matching the `1 ==` checks in the constructor.
        writeInt((if (hasReturn) 1 else 0))
        writeInt(hasDiscount)
        writeInt(hasSpecialPrice)
        writeInt(hasMoreDeadLine)
        writeInt((if (isAllBatchAudit) 1 else 0))
        writeInt(rejectStatus)
        writeString(deadLine)
        writeString(customerRequestDeadLine)
        // writeValue is used here instead of writeInt so that a null logisticsStockStatus
        // survives; the constructor reads it back with readValue.
        writeValue(logisticsStockStatus)
        // Nested objects are written with flags 0, not the flags passed in to this method.
        writeParcelable(invoice, 0)
        writeParcelable(payCondition, 0)
        writeStringList(orderProcess)
        writeTypedList(comment)
        writeParcelable(customerAddressInfo, 0)
        writeTypedList(products)
        writeTypedList(extraPrice)
        writeTypedList(attachFiles)
        writeParcelable(auditNodeInfo, 0)
    }

    // Returns 0, so no special contents are reported for this object.
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderDetailEntity> = object : Parcelable.Creator<OrderDetailEntity> {
            override fun createFromParcel(source: Parcel): OrderDetailEntity = OrderDetailEntity(source)
            // Returns an array of the requested size filled with nulls, for the framework to fill
            // in.
            override fun newArray(size: Int): Array<OrderDetailEntity?> = arrayOfNulls(size)
        }
    }
}
