/*
 * Exposes system configuration switches and values as properties of one object by forwarding to
 * the base module's helper of the same name. loadConfig hands the context on to that helper. Every
 * getter reads the base helper's property anew on each access, so callers always see the value it
 * holds at that moment. The initializers here only fill the backing fields that the setters write
 * to.
 */
package com.jaltero.helper

import android.content.Context
import java.math.BigDecimal

// Values are read from the base module's config; setters only keep a local copy.
object SystemConfigHelper {
    /**
     * Delegates loading entirely to the base helper; none of the getters below depend on anything
     * else in this object, so what they return is whatever that helper holds after this call.
     */
    fun loadConfig(context: Context) {
        com.jaltero.ncbase.systemconfig.SystemConfigHelper.loadConfig(context)
    }

    /**
     * Because the getter ignores the backing field, the false given here is never what a read
     * returns; the same holds for every property below.
     */
    var isMultiCurrency: Boolean = false
        get() = com.jaltero.ncbase.systemconfig.SystemConfigHelper.multiCurrency
    var negativeInventoryConfirm: Boolean = false
        get() = com.jaltero.ncbase.systemconfig.SystemConfigHelper.negativeInventoryConfirm
    var orderInventoryConfirm: Boolean = false
        get() = com.jaltero.ncbase.systemconfig.SystemConfigHelper.orderInventoryConfirm
    var productionInventoryConfirm: Boolean = false
        get() = com.jaltero.ncbase.systemconfig.SystemConfigHelper.productionInventoryConfirm
    var verifyFinishedOrder: Boolean = false
        get() = com.jaltero.ncbase.systemconfig.SystemConfigHelper.verifyFinishedOrder
    var showImageUrl: Boolean = false
        get() = com.jaltero.ncbase.systemconfig.SystemConfigHelper.showImageUrl
    /**
     * Like authorities further down, this list comes from the base helper on each read, and
     * emptyList is only the field default.
     */
    var operateInventoryTypes: List<Int> = emptyList()
        get() = com.jaltero.ncbase.systemconfig.SystemConfigHelper.operateInventoryTypes
    var customerOperateInventory: Boolean = false
        get() = com.jaltero.ncbase.systemconfig.SystemConfigHelper.customerOperateInventory
    var useInventoryBatch: Boolean = false
        get() = com.jaltero.ncbase.systemconfig.SystemConfigHelper.useInventoryBatch
    /**
     * The type is inferred as BigDecimal from BigDecimal.ZERO, and reads give the base helper's
     * rate, not zero.
     */
    var taxRate = BigDecimal.ZERO
        get() = com.jaltero.ncbase.systemconfig.SystemConfigHelper.taxRate
    var authorities: List<Int> = emptyList()
        get() = com.jaltero.ncbase.systemconfig.SystemConfigHelper.authorities
    var customerizedBatchNumber: Boolean = false
        get() = com.jaltero.ncbase.systemconfig.SystemConfigHelper.customerizedBatchNumber
    var multiWarehouse: Boolean = false
        get() = com.jaltero.ncbase.systemconfig.SystemConfigHelper.multiWarehouse
    var useHelpWorker: Boolean = false
        get() = com.jaltero.ncbase.systemconfig.SystemConfigHelper.useHelpWorker
    var needInvoice: Boolean = false
        get() = com.jaltero.ncbase.systemconfig.SystemConfigHelper.needInvoice
    /**
     * The initializer 4 is only a field default; reads return the base helper's lengthOfQuantity.
     */
    var lengthOfQuantity: Int = 4
        get() = com.jaltero.ncbase.systemconfig.SystemConfigHelper.lengthOfQuantity

    /**
     * The procurement and numbering switches follow the same forwarding pattern, one getter per
     * base property.
     */
    var enableProcurementInspection: Boolean = false
        get() = com.jaltero.ncbase.systemconfig.SystemConfigHelper.enableProcurementInspection
    var customPurchaseNumber: Boolean = false
        get() = com.jaltero.ncbase.systemconfig.SystemConfigHelper.customPurchaseNumber
    var customOrderNumber: Boolean = false
        get() = com.jaltero.ncbase.systemconfig.SystemConfigHelper.customOrderNumber
    var enableOutsourcePurchaseFlow: Boolean = false
        get() = com.jaltero.ncbase.systemconfig.SystemConfigHelper.enableOutsourcePurchaseFlow

    var inputCustomerRequestDeadLine: Boolean = false
        get() = com.jaltero.ncbase.systemconfig.SystemConfigHelper.inputCustomerRequestDeadLine
    var allowModifyPromiseDeadLine: Boolean = false
        get() = com.jaltero.ncbase.systemconfig.SystemConfigHelper.allowModifyPromiseDeadLine

    var inputCustomerOrderNumber: Boolean = false
        get() = com.jaltero.ncbase.systemconfig.SystemConfigHelper.inputCustomerOrderNumber
    var forbiddenModifyPrice: Boolean = false
        get() = com.jaltero.ncbase.systemconfig.SystemConfigHelper.forbiddenModifyPrice

    /**
     * Each name must match the base helper's property exactly, since every getter refers to it by
     * that name.
     */
    var purchaseRecevingConfirm: Boolean = false
        get() = com.jaltero.ncbase.systemconfig.SystemConfigHelper.purchaseRecevingConfirm


}
