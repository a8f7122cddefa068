/*
 * Carries the details of one work-order procedure task as a single Kotlin data class, covering
 * quantities, scheduling times, QC state, SN scanning lists, guidance images, operators and
 * material. Most quantity fields are nullable BigDecimal values, so readers must handle null
 * before doing arithmetic. The exception is shouldRepairQty, which is a Double. The class holds no
 * logic of its own, and its state is shared only through the objects that hold an instance.
 */
package com.jaltero.procedure.module.entities

import java.math.BigDecimal
import java.util.ArrayList

/**
 * Because this is a data class, equals, hashCode, toString and copy all use every constructor
 * property, including the var image lists and the two MutableList SN lists. Changing images or
 * adding to checkedSNs after the instance has been stored in a hash-based collection changes its
 * hashCode. Also, copy makes a shallow copy, so the copied instance shares those same list objects
 * with the original.
 */
data class ProcedureDetailNewBean(
    val materialPreparationState: Int,//物料备料状态
    val workOrderId: Long,
    val procedureId: Long?,
    val procedureName: String,
    /**
     * 工序ID(不是任务ID)
     */
    val workOrderProcedureId: Long,

    val workOrderProcedureTaskId: Long,

    val product: Product?,
    /**
     * 需求产品
     */
    val productComments: String,
    /**
     * 计划数量
     */
    val planQty: BigDecimal?,
    /**
     * 需返修
     */
    val shouldRepairQty: Double,
    /**
     * 无故障不合格数量
     */
    val jbkUnQualifiedAmt: BigDecimal,
    /**
     * 是否需要工时统计
     */
    val monitorMachine: Boolean,
    /**
     * 是否需要完成多人协同作业
     */
    val splitByMachine: Boolean,
    val planStartTime: Long,
    val planEndTime: Long,
    /**
     * 是否需要用小时计数
     */
    val useHour: Boolean,
    var images: List<ImageItem>?,
    /**
     * 作业指导图片
     */
    var guidanceImages: List<ImageItem>?,
    /**
     * 作业指导文本
     */
    val guidanceComments: String,
    /**
     * 上游工序
     */
    val preProcedureTaskInfos: List<PreProcedureTaskInfo>?,
    /**
     * 申请退还物料数量
     */
    val wipReturnApplyQty: BigDecimal?,
    /**
     * 已确认退还物料数量
     */
    val wipReturnConfirmQty: BigDecimal?,
    /**
     * 申请领取物料数量
     */
    val wipPickApplyQty: BigDecimal?,
    /**
     * 已领取物料数量
     */
    val wipPickConfirmQty: BigDecimal?,
    /**
     * 在制品合格数量
     */
    val wipQualifiedQty: BigDecimal?,
    /**
     * 在制品不合格数量
     */
    val wipUnqualifiedQty: BigDecimal?,
    /**
     * wip 可申请的数量
     */
    val availableApplyInventoryWipQty: BigDecimal?,
    /**
     * 是否需要扫码的工单
     */
    val snWorkReport: Boolean,
    /**
     * 待扫码的sn 的记录
     */
    val waitSNRecords: MutableList<String>,
    /**
     * 已经扫码的sn
     */
    val checkedSNs: MutableList<String>,
    /**
     * 工序已产出数量
     */
    val producedQty: BigDecimal?,

    /**
     * 是否需要质检
     */
    val needQC: Boolean,

    /**
     * 工序已质检数量
     */
    val hasQCQty: BigDecimal?,
    /**
     * 质检计划数量
     */
    val qcPlanQty: BigDecimal?,
    /**
     * 上次质检时间
     */
    val lastQCTime: Long,

    /**
     * 工单编号
     */
    val workOrderNumber: String,
    /**
     * 是否需要展示客户名称这一行
     */
    val showClient: Boolean,
    /**
     * 客户名称
     */
    val clientName: String,
    /**
     * 上次生产的时间
     */
    val lastJobBookingTime: Long?,
    val qcMethodType: Int?,
    val headQCStatus: Int?,
    val headProductionQCQty: BigDecimal?,

    /**
     * 产出数量
     */
    val productiveQty: BigDecimal?,

    /**
     * 前序是否有SN
     */
    val preHasSN: Boolean,

    /**
     * 可选操作员
     */
    val availableOperators: ArrayList<Staff>?,

    /**
     * 物料
     */
    val material: MaterialX?,

    val workInProcessInventories: ArrayList<Wip4ProcedureBean>?,

    val lastWorkOrderProcedure: Int,

    val wipItemName: String?,
)
