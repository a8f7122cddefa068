/*
 * Holds one outsourcing task line as a mutable record linking a supplier, procedure and production
 * task to an item, its BigDecimal quantity counters and a bill reference.
 */
package com.jaltero.ncoutsourcing.module.entities

import com.jaltero.ncoutsourcing.bean.Item

import java.math.BigDecimal

/**
 * Every field is nullable with no default, so callers pass all 16 values; equals, hashCode and
 * copy cover them all.
 */
data class OutSourceTaskItem(
        var id: Long?,
        var outsource_order_number: String?,
        var supplier: String?,  //供应商ID
        var procedure_id: Long?,  //工序ID
        var procedure_name: String?,//工序名称
        var production_id: Long?,  //生产任务ID
        var item: Item?,           //产品物料
        var procedureMaxProduction: BigDecimal?,   //工序最大可产数
        var inQuantity: BigDecimal?,       //本次入库数量
        var alreadyOutCompNum: BigDecimal?,    //组件已转出数量
        var alreadyInQuantity: BigDecimal?,    //已入库数量
        var previousMaxProduction: BigDecimal?,   //最大可产数
        var outCompNum: BigDecimal?,  //转外协数量
        var bill_number: String?,
        var bill_id: Long?,
        var invalid: Int?    //是否直接委外相关 1: 是 ; 0: 否
)
