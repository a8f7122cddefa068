package com.jaltero.modules.productiontask.entities

/**
 * 半成品数据
 */
data class SemiFinishBean(
    val procedureName: String,
    val productsPTs: List<ProductsPT>)
