package com.minovia.orderprocurement.procurement.model

import com.minovia.orderprocurement.comm.model.OrderProcess
import com.jaltero.ncbase.service.model.IdNameModel

/**
 * 采购单列表对应模型
 */
data class ProcurementListModel(
    val procurementOrderId: Long? = null,//采购单ID
    val procurementOrderNumber: String? = null,//采购单编号
    val orderStatus: Int = 0,//采购单状态
    val procurementOrderType: Int = 1,//采购单类型
    val outSourceOrderId: Long? = null,//委外单ID
    val receiveStatus: Int = 0,//到货状态
    val rejectStatus: Int = 0,
    val returnStatus: Int = 0,
    val deadLine: String? = null,
    val hasMoreDeadLine: Int = 0,//是否存在多个交货期
    val price: String = "",//采购总价
    val isAllBatchAudit: Boolean = false,//　是否全部进行批次管理
    val currency: Int = 1,//币别
    val customerName: String? = null,
    val createTime: String? = null,
    val isOverStock: Boolean = false,//是否达到超储
    val orderProducts: List<ProcurementDetailProductModel>? = null,
    val orderProcess: OrderProcess? = null,
    val extendedFields:List<DetailExtendedFieldModel>? = null,
    val tags: List<IdNameModel>? = null,
)
