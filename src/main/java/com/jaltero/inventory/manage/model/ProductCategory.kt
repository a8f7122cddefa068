/*
 * Every field is mutable, nullable and defaults to null, so an empty instance can be built.
 */
package com.jaltero.inventory.manage.model

data class ProductCategory(
    var id: String? = null,
    var name: String? = null,             // 类别名称
    var parentId: String? = null,
    var tenantID: String? = null // 用来标识所属租户
)
