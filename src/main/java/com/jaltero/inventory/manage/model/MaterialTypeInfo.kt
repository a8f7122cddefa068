package com.jaltero.inventory.manage.model

/**
 * 物料类型实体类
 * 用于表示物料分类信息
 */
data class MaterialTypeInfo(
  val id: Int,    // 类型ID
  val name: String // 类型名称
)
