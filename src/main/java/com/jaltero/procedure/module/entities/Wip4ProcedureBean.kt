/*
 * Holds one work-in-process material's quantities for a procedure: dispatched, returned, totals,
 * stock and return-request amounts, each split into qualified and unqualified.
 */
package com.jaltero.procedure.module.entities

import java.math.BigDecimal

/**
 * Only the two excess flags and two input values can change after construction; both inputs
 * default to -1.0 when not passed, and data-class equality compares every field.
 */
data class Wip4ProcedureBean(
        val workInProcessId: Long,// 工序物料id
        val name: String,                         //物料名称
        val distributingQualifiedQty: BigDecimal,     //已派工量
        val distributingUnqualifiedQty: BigDecimal,   //不良派工数量
        val returningQualifiedQty: BigDecimal,       //已良品退库数量
        val returningUnqualifiedQty: BigDecimal,      //已不良品退库数量
        val qualifiedQty: BigDecimal,                 //良品总数
        val unqualifiedQty: BigDecimal,               //不良品总数

        val wipQualifiedQty: BigDecimal,              //良品库存数量
        val wipUnQualifiedQty: BigDecimal,            //不良品库存数量
        val returnApplyQualifiedQty: BigDecimal,      //良品退库数量
        val returnApplyUnQualifiedQty: BigDecimal,    //不良品退库数量
        val unit: String,
        val itemId: String,
        var quaExcess: Boolean,//是否超出良品库存
        var unQuaExcess: Boolean,//是否超出不良库存
        var quaInput: Double = -1.0,
        var unQuaInput: Double = -1.0
)
