package com.jaltero.modules.inspection.entities

import com.jaltero.bean.CodeSN
import com.jaltero.bean.Item
import com.jaltero.bean.QcNewPlan
import com.jaltero.bean.QcProcessing
import java.math.BigDecimal

/**
 * Only type is non-null. Equality and hashCode cover every mutable field, so changing a field
 * after use as a map key breaks lookup; BigDecimal equality counts scale, so 1.0 differs from
 * 1.00.
 */
data class QcTaskListItem(
    var type: Int,//检验任务类型
    var id: Long?,//检验任务id
    var billId: Long?,//单据id(源单id)
    var billNumber: String?,//源单Number
    var billComments: String?,//备注信息
    var item: Item?,//物品
    var needQCQuantity: BigDecimal?,//需质检数量 (质检方案)
    var totalQuantity: BigDecimal?,//总检验数量 (源单数量)
    var updateQuantity: BigDecimal?,//更新数量 (修改质检数量)
    var unqualifiedQuantity: BigDecimal?,//不合格数
    var processQR: List<CodeSN>?,//工序二维码
    var checkQR: List<CodeSN>?,//检验二维码
    var qcProcessing: QcProcessing?,//检验工序
    var clientName: String?,//客户名称
    var qcPlan: QcNewPlan?,//质检方案
    var qcMethod: String?,
    var planStartTime: Long?,//计划开始时间(质检方案)
    var planEndTime: Long?,//计划结束时间(质检方案)
    var useDataHour: Boolean?,//是否按时长计算
    var isRepair: Boolean?, //是否返修
    var productsPSectionId: Long? //生产进度Id
)
