package com.jaltero.bean

import java.math.BigDecimal
import com.jaltero.ncui.photoView.entitity.ImageItem

/**
 *
 * @property item 物料信息
 * @property showClientTag 客户标签1-显示 0-不显示
 * @property minFlowQty 最小流转数量
 * @property preProductsPSecInfos 前置工序报工信息
 */
data class ProcedureProductDetail(
    var productionOrderId: Long?,
    var productionOrderNumber: String?,
    var productsPSectionId: Long?,
    /**
     * 工单工序ID
     */
    var procedureSectionId: Long?,
    /**
     * 工序ID
     */
    var procedureId: Long?,
    var comments: String?,
    var images: ArrayList<ImageItem>?,
    var item: NewMaterialItem?,
    /**
     * 客户名称
     */
    var clientName: String?,
    /**
     * 客户标签1-显示 0-不显示
     */
    var showClientTag: Int?,
    /**
     * 投产报工是否自动领料时是否自动消耗备料
     */
    var autoConsumeFeed: Int?,
    /**
     * 最后投产报工时间
     */
    var lastJobBookingTime: Long?,
    /**
     * 报工自动领料范围.自动报工是否自动领料 ,0是所有人;1是白夜班;2是登录的班组;5是登录的工人;6是本工序所有在岗工人;
     */
    var operatorScopeType: Int?,
    /**
     * 报工自动领料班组IDS
     */
    var operatorScopeIds: List<Long>?,
    /**
     * 投产详情注释
     */
    var productComments: String?,
    /**
     * 剩余齐套数
     */
    var residueFeedKittingNum: BigDecimal?,
    /**
     * 计划用料可领料
     */
    var planFeedKittingNum: BigDecimal?,
    /**
     * 待制造好数
     */
    var preResidueJBKNum: BigDecimal?,
    /**
     * 最小流转数量
     */
    var minFlowQty: BigDecimal?,
    /**
     * 前置工序报工信息
     */
    var preProductsPSecInfos: List<PreProductsPSecInfo>?,
    /**
     * 当前工序是否需要备料
     */
    var prepareMaterial: Int?,
    /**
     * 可用物料
     */
    var avalibleCompNum: BigDecimal?,
    /**
     * 未确认退料数
     */
    var unconfirmReturnCompNum: BigDecimal?,
    /**
     * 未确认领料数
     */
    var unconfirmRequirCompNum: BigDecimal?,
    /**
     * 可用物料
     */
    var readyCompNum: BigDecimal?,
    /**
     * 剩余需要投产数量,允许超计划
     */
    var planCompNum: BigDecimal?,
    /**
     * 待生产数量(源计划单)
     */
    var productiveNum: BigDecimal?,
    /**
     * 剩余需要投产数量
     */
    var ideallyProductNum: BigDecimal?,
    /**
     * 投产数
     */
    var producedNum: BigDecimal?,
    /**
     * 工序是否需要检验
     */
    var needQc: Int?,
    /**
     * 生产任务计划开始时间
     */
    var planStartTime: Long?,
    /**
     * 生产任务计划完成时间
     */
    var planEndTime: Long?,
    /**
     * 是否允许报工物料 1是0否
     */
    var isUseMaterial: Int?,
    /**
     * 是否开启sn条码报工防呆控制
     */
    var snWorkReport: Int?,
    /**
     * 返修数
     */
    var shouldRepairNum: BigDecimal?,
    /**
     * 是否上报机器数据
     */
    var monitorMachine: Int?,
    /**
     * 是否为简单时间模式
     */
    var isSimpleTime: Int?,
    /**
     * QC质检方式  //1 按报工数  2 首检 3巡检
     */
    var qcMethodType: Int?,
    /**
     * 首检需要抽取数
     */
    var headProductionQCQty: BigDecimal?,
    /**
     * 首检状态  1 需要  0 不需要  2 首检完成
     */
    var headQcStatus: Int?,
    /**
     * 前置是否与sn条码关联 1是 ,0 否
     */
    var preHasSn: Int = 0,
    /**
     * 报工需要输入的SN号
     */
    var waitSnRecords: List<String>?,
    /**
     * 因换模具/机台将SN拆分后的SN
     */
    var checkedSns: List<String>?,
    /**
     * 是否已拆分SN
     */
    var splitByMachine: Boolean = false,
    /**
     * 残次数， 废品+返工+返修
     */
    val defectiveQuantity: BigDecimal = BigDecimal.ZERO
)
