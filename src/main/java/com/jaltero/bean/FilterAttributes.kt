/*
 * Bundles nullable attribute and tag lists with a non-null hasShareAssignee integer.
 */
package com.jaltero.bean

data class FilterAttributes(
        /** 属性列表 */
        var specInfoList: List<AttributeInfo>?,
        /** 标签列表 */
        var tagsInfo: List<Tag>?,
        val hasShareAssignee: Int
)
