package com.minovia.nccomponents.materials.model

//调用的目标接口需求参数 例：[{"key":"55","value":["10英寸","12英寸"]},{"key":"54","value":["墙纸"]}]
data class CPAttributeParam(
        val key: Long?,
        val value: List<String>?
)
