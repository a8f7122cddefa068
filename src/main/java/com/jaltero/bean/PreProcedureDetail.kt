package com.jaltero.bean

import java.math.BigDecimal
import com.jaltero.ncui.photoView.entitity.ImageItem

/**
 * 工序-工单汇报详情
 */

data class PreProcedureDetail(
        var jobBookingRecId: Long?,  //工单汇报ID
        var createTime: Long?,  //工单汇报时间
        var staffId: Long?,  //工单汇报人ID
        var staffName: String?,  //工单汇报人
        var jbkAmt: BigDecimal?,  //工单汇报量
        var qualifiedQty: BigDecimal?,  //良品数量
        var unqualifiedQty: BigDecimal?,  //不良品数量
        var images: List<ImageItem>?,  //工单汇报图片
        var comments: String?,  //工单汇报评论
        var needQc: Int?, //是否需要质检(1：需要；0：不需要)
        var qcAmt: BigDecimal?,  //质检数量
        var qualifiedQcAmt: BigDecimal?,  //合格数量
        var unQualifiedQcAmt: BigDecimal?,  //不合格数量
        var assigneeScopeType: Int?,  //工序分配范围类型 [0:无 1:个人 2:部门 3:个人部门]
        var assigneeInfos: List<Assignee>?,  //分配工序范围内分配信息
        var snWorkReport: Int = 0//(1：需要；0：不需要)
)
