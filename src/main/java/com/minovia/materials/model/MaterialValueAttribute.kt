package com.minovia.materials.model

/**
 * 物料属性值
 */
data class MaterialValueAttribute(

    //产品属性
    val specId: Long?,

    //名称
    val name: String?,

    //数值
    val value: String?
)
