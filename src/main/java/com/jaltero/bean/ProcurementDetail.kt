package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable
import com.jaltero.modules.procurement.model.OrderProcess
import java.math.BigDecimal
import com.jaltero.ncoutsourcing.bean.ItemNameId

/**
 * A procurement order's detail. specialPrice replaces the products' total when hasSpecialPrice is
 * 1 (-1 means none); the baseCurrency* amounts are in the base currency when currency is another.
 */
data class ProcurementDetail(
        var orderId: Long?,
        var orderNumber: String?,
        var customerId: Long?,
        var customerName: String?,
        var directorName: String?,
        var currency: Int = 0,
        var orderStatus: Int = 0,
        var receiveStatus: Int = 0,
        var rejectStatus: Int = 0,
        var delivery_status: Int = 0,
        var isAllBatchAudit: Boolean = false,
        var hasSpecialPrice: Int = 0,
        var specialPrice: BigDecimal?,
        var paidPrice: BigDecimal?,
        var baseCurrencySpecialPrice: BigDecimal?,
        var baseCurrencyPaidPrice: BigDecimal?,
        var deadLine: String?,
        var hasMoreDeadLine: Int = 0,
        var payCondition: ItemNameId?,
        var orderProcess: OrderProcess?,
        var auditNodeInfo: AuditNodeInfo?,
        var attachFiles: List<AttachInfo>?,
        var products: List<ProcurementDetailProduct>?,
        var extraPrice: List<ExtraPrice>?,
        var comment: List<OrderComment>?,
        var customerAddressInfo: OrderCustomerAddressInfo?,
        var outSourceOrderId: Long?
) {
    /**
     * The audit nodes of the order, handed on to the audit screen as they came.
     */
    class AuditNodeInfo() : Parcelable {
        constructor(source: Parcel) : this()

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AuditNodeInfo> = object : Parcelable.Creator<AuditNodeInfo> {
                override fun createFromParcel(source: Parcel): AuditNodeInfo = AuditNodeInfo(source)
                override fun newArray(size: Int): Array<AuditNodeInfo?> = arrayOfNulls(size)
            }
        }
    }
}
