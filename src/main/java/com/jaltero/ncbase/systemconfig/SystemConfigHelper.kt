/*
 * Keeps app-wide settings in one singleton, which the rest of the app reads directly from its
 * mutable fields. loadConfig requests the settings through configApiService and composes
 * RxSchedulers.io_main(). On success it copies the response into those fields. There is no
 * completion callback, so any value read before the response arrives is its declared default.
 * Integer flags from the server become true only when they equal exactly 1.
 */
package com.jaltero.ncbase.systemconfig

import android.content.Context
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import io.reactivex.disposables.Disposable
import java.math.BigDecimal

object SystemConfigHelper {

    /**
     * Raw response from the last successful load. It is null before any load, or when the server
     * returned no body.
     */
    var systemConfig: SystemConfigEntity? = null

    /**
     * The default of 4 is also used whenever the response leaves this value out.
     */
    var lengthOfQuantity = 4
    var showImageUrl = false//显示图片URL地址
    var multiCurrency = false//使用多币种
    var useHelpWorker = false//使用工时
    var verifyFinishedOrder = false//完工单需要使用验证码确认
    var taxRate = BigDecimal.valueOf(0L)
    var customOrderNumber = false
    var customPurchaseNumber = false
    var needInvoice = false
    var inputCustomerOrderNumber: Boolean = false//订单中自定义输入客户订单号
    var useInventoryBatch: Boolean = false  //启用库存批次
    var customerizedBatchNumber: Boolean = false  //使用自定义批次编号
    var multiWarehouse: Boolean = false
    var customerOperateInventory: Boolean = false  //自定义配置生产用料，下料，采购入库时是否需要用户确认库存变更操作
    var operateInventoryTypes: List<Int> = listOf()
    var enableOutsourcePurchaseFlow: Boolean = false
    /**
     * Declared true, but every successful load sets it to false unless the response holds exactly
     * 1. negativeInventoryConfirm behaves the same way.
     */
    var forbiddenModifyPrice: Boolean = true  //禁止修改价格
    var productionInventoryConfirm: Boolean = false //生产变更物料弹窗确认配置
    var enableProcurementInspection: Boolean = false //开启检验
    var orderInventoryConfirm: Boolean = false //订单变更物料弹窗确认配置
    var purchaseRecevingConfirm: Boolean = false //采购入库弹窗确认配置
    var negativeInventoryConfirm: Boolean = true //负库存是否弹窗提醒
    var authorities: List<Int> = ArrayList()  // 功能权限
    var inputCustomerRequestDeadLine: Boolean = false  //启用订单交期承诺日期
    var allowModifyPromiseDeadLine: Boolean = false  //启用修改订单交期承诺日期
    var hasSafetyInventory: Boolean = false //启用安全库存
    var storageFlag: Boolean = false  //启用库位管理
    var modifyInventoryConfirm: Boolean = false //开启库存盘点弹窗确认配置
    var verifyFinishedPurchase: Boolean = false//生产采购单确认完工需要使用验证码确认
    var governanceToolServiceLifeWell = BigDecimal.ZERO //在库可用使用次数
    var governanceToolServiceLifeNormal = BigDecimal.ZERO //使用次数
    var useByproduct: Boolean = false

    /**
     * Returns at once; the fields change later, when the subscription delivers. Calling it again
     * overwrites every field with the newer response.
     */
    fun loadConfig(context: Context) {
        configApiService(context).systemConfig()
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<SystemConfigEntity>() {
                    // data may be null. Then each == 1 check is false, so every flag becomes
                    // false, including those declared true, and the numeric fields fall back to
                    // their defaults.
                    override fun onSuccess(data: SystemConfigEntity?) {
                        systemConfig = data
                        // Example: has_safety_inventory of 1 gives true, while 0, 2 or a missing
                        // value gives false.
                        hasSafetyInventory = data?.has_safety_inventory == 1
                        lengthOfQuantity = data?.lengthOfQuantity ?: 4
                        showImageUrl = data?.showImageUrl == 1
                        multiCurrency = data?.multiCurrency == 1
                        taxRate = data?.taxRate ?: BigDecimal.valueOf(0L)
                        useHelpWorker = data?.useHelpWorker == 1
                        verifyFinishedOrder = data?.verifyFinishedOrder == 1
                        customOrderNumber = data?.customOrderNumber == 1
                        customPurchaseNumber = data?.customPurchaseNumber == 1
                        needInvoice = data?.needInvoice == 1
                        inputCustomerOrderNumber = data?.inputCustomerOrderNumber == 1
                        useInventoryBatch = data?.useInventoryBatch == 1
                        customerizedBatchNumber = data?.customerizedBatchNumber == 1
                        multiWarehouse = data?.multiWarehouse == 1
                        enableOutsourcePurchaseFlow = data?.enableOutsourcePurchaseFlow == 1

                        forbiddenModifyPrice = data?.forbiddenModifyPrice == 1
                        // The property name on the response differs in spelling from this field;
                        // both are used as they are written.
                        purchaseRecevingConfirm = data?.purchaseReceivingConfirm == 1
                        productionInventoryConfirm = data?.productionInventoryConfirm == 1
                        enableProcurementInspection = data?.enableProcurementInspection == 1
                        orderInventoryConfirm = data?.orderInventoryConfirm == 1
                        // Read from the response's negativeInventory property; the response has no
                        // property ending in Confirm for this flag.
                        negativeInventoryConfirm = data?.negativeInventory == 1
                        verifyFinishedPurchase = data?.verifyFinishedPurchase == 1
                        // Only a non-empty list replaces authorities. A null or empty list keeps
                        // the previous value, so permissions from an earlier load stay in place.
                        data?.authorities?.let { if (it.isNotEmpty()) authorities = it }
                        inputCustomerRequestDeadLine = data?.inputCustomerRequestDeadLine == 1
                        allowModifyPromiseDeadLine = data?.allowModifyPromiseDeadLine == 1
                        storageFlag = data?.storageFlag == 1
                        modifyInventoryConfirm = data?.modifyInventoryConfirm == 1
                        // A missing value resets the field to zero instead of keeping the earlier
                        // one.
                        governanceToolServiceLifeWell = data?.governanceToolServiceLifeWell?: BigDecimal.ZERO
                        governanceToolServiceLifeNormal = data?.governanceToolServiceLifeNormal?:BigDecimal.ZERO
                        customerOperateInventory = data?.customerOperateInventory == 1
                        operateInventoryTypes = data?.operateInventoryTypes?: listOf()
                        useByproduct = data?.useByproduct == 1

                    }

                    // On failure every field keeps whatever value it held before.
                    override fun onFailed(code: Int, msg: String) {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }

}
