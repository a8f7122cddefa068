package com.jaltero.ncbase.systemconfig

import java.math.BigDecimal

/*
 * 系统设置
*/
data class SystemConfigEntity(
    val authorities: List<Int>?, //权限配置
    val lengthOfQuantity: Int?, //数量小数位数
    val showImageUrl: Int?, //是否显示产品图片
    val multiCurrency: Int?, //多币种
    val useHelpWorker: Int?, //是否启用协助人员
    val verifyFinishedOrder: Int?, //完成的订单是否校验
    val taxRate: BigDecimal?, //默认税率
    val customOrderNumber: Int?, // 订单号生成方式
    val customPurchaseNumber: Int?, // 采购单号生成方式
    val customProductionNumber: Int?, // 生产单号生成方式
    val needInvoice: Int?, //是否需要发票
    val inputCustomerOrderNumber: Int?, // 客户订单号
    val useInventoryBatch: Int?, // 启用产品批次号
    val customerizedBatchNumber: Int?, // 启用自定义批次号
    val multiWarehouse: Int?, // 多仓库
    val enableOutsourcePurchaseFlow: Int?,// 外协采购流程
    val forbiddenModifyPrice: Int?, //禁止修改价格
    val productionInventoryConfirm: Int?, //生产领用出库确认开关
    val enableProcurementInspection: Int?, //采购检验流程开关
    val orderInventoryConfirm: Int?, //订单出入库确认
    val  purchaseReceivingConfirm: Int?, //采购入库确认开关
    val negativeInventory: Int?, //负库存开关
    var inputCustomerRequestDeadLine: Int?, // 订单截止约定日期
    var allowModifyPromiseDeadLine:Int?,// 是否允许手动调整承诺出货日期
    var storageFlag: Int?, // 仓库管理
    var has_safety_inventory: Int?, // 是否设置安全库存
    var modifyInventoryConfirm: Int?, //调整出入库确认
    // 工装夹具
    var governanceToolServiceLifeWell: BigDecimal?,
    var governanceToolServiceLifeNormal: BigDecimal?,
    //完成的采购订单是否校验
    var verifyFinishedPurchase: Int?,
    //客户是否可以操作库存
    var customerOperateInventory: Int?,
    var operateInventoryTypes: List<Int>,
    //是否启用副产品功能
    var useByproduct: Int?
)
