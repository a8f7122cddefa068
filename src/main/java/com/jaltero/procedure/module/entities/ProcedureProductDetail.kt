/*
 * Carries one product's details for a production order's procedure section as a plain Kotlin data
 * class. It holds order and section ids, client and operator scope, feed and component quantities
 * as BigDecimal, plan times as Long, quality-check settings and serial-number lists. It has no
 * behaviour beyond what the data class generates.
 */
package com.jaltero.procedure.module.entities

import java.math.BigDecimal

/**
 * Equality, hashCode, toString and copy are built from every constructor property, so lists and
 * BigDecimal values take part in comparison. BigDecimal equality counts scale, so 1.0 and 1.00
 * make two details unequal. Only preHasSn (0), splitByMachine (false) and defectiveQuantity (ZERO)
 * have defaults, and every other argument must be passed even when null. defectiveQuantity is the
 * only read-only property.
 */
data class ProcedureProductDetail(
    var productionOrderId: Long?,
    var productionOrderNumber: String?,
    var productsPSectionId: Long?,
    var procedureSectionId: Long?,
    var procedureId: Long?,
    var comments: String?,
    var images: ArrayList<ImageItem>?,
    var item: NewMaterialItem?,
    var clientName: String?,
    var showClientTag: Int?,
    var autoConsumeFeed: Int?,
    var lastJobBookingTime: Long?,
    var operatorScopeType: Int?,
    var operatorScopeIds : List<Long>?,
    var productComments: String?,
    var residueFeedKittingNum: BigDecimal?,
    var planFeedKittingNum: BigDecimal?,
    var preResidueJBKNum: BigDecimal?,
    var minFlowQty: BigDecimal?,
    var preProductsPSecInfos: List<PreProductsPSecInfo>?,
    var prepareMaterial: Int?,
    var avalibleCompNum :  BigDecimal?,
    var unconfirmReturnCompNum :  BigDecimal?,
    var unconfirmRequirCompNum :  BigDecimal?,
    var readyCompNum :  BigDecimal?,
    var planCompNum :  BigDecimal?,
    var productiveNum :  BigDecimal?,
    var ideallyProductNum :  BigDecimal?,
    var producedNum : BigDecimal?,
    var needQc: Int?,
    var planStartTime: Long?,// 计划开始时间
    var planEndTime: Long?,
    var isUseMaterial: Int?, // 是否使用物料 含 bom
    var snWorkReport: Int?,
    var shouldRepairNum: BigDecimal?,
    var monitorMachine: Int?,
    var isSimpleTime: Int?,
    var qcMethodType : Int?, // 质检方式
    var headProductionQCQty : BigDecimal?, //首件质检数量
    var headQcStatus : Int?, // 质检状态

    var preHasSn : Int = 0,
    var waitSnRecords : List<String>?, // 待生成的sn初始组流水号
    var checkedSns : List<String>?, // 已选择的调拨sn 初始化选过的sn

    var splitByMachine : Boolean = false, //是否拆分
    val defectiveQuantity: BigDecimal = BigDecimal.ZERO, //不良品数量

)
