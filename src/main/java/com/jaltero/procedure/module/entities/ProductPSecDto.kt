/*
 * Carries one production order's procedure section as an immutable record: identifiers, the item,
 * BigDecimal quantity figures for reported, expected and produced good output, assignee lists,
 * candidate machines and quality-check settings.
 */
package com.jaltero.procedure.module.entities

import java.math.BigDecimal

/**
 * As a data class, equality and copy cover every field, including the untyped Any fields comments,
 * staffs and groups. machines may be null, but defaultMachine must always be supplied.
 */
data class ProductPSecDto(
    val productionOrderId: Long,
    val productionOrderNumber: String,
    val procedureSectionId: Long,
    val productsPSectionId: Long,
    val comments: Any,
    val item: Item,
    val procedureId: BigDecimal, //当前工序Id
    val productiveNum: BigDecimal, //报工良品数量（多个人的报工良品总数）
    val shouldRepairNum: BigDecimal, //应报工良品数
    val ideallyProductNum: BigDecimal, //理应良品量
    val producedNum: BigDecimal, //已报良品数量
    val shareAssignees: List<Long>,
    val assignees: List<Long>,
    val hasAssigneeGroup: Int, //负责人员所在的小组id
    val staffs: Any,
    val groups: Any,
    val machines: List<MachineItem>?,
    val defaultMachine: MachineItem,
    val qcMethodType: Int, //质检方式
    val headQcStatus: Int, //0 未首检  1首检待审核 ，2已首检 3驳回
    val headProductionQCQty:BigDecimal,//首检数量
    val needQc: Int // 是否需要质检 1需要
)
