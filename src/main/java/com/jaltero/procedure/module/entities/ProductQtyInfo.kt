/*
 * Holds the quantity figures for a material within a production plan.
 */
package com.jaltero.procedure.module.entities

import java.math.BigDecimal

/**
 * All fields are vars that callers fill after construction; BigDecimal fields start at zero and
 * ownFlag starts true.
 */
class ProductQtyInfo:BaseMaterialInfo() {

    //计划生产数量
    var productQty: BigDecimal = BigDecimal.ZERO //计划生产数量
    //生产计划
    var productPlanText = ""
    //需剪数量
    var planNumber: BigDecimal = BigDecimal.ZERO
    //余差
    var yuqi: BigDecimal = BigDecimal.ZERO
    //可用数量
    var owmNumber: BigDecimal = BigDecimal.ZERO
    //lit是否是当前计划的
    var ownFlag: Boolean=true

}
