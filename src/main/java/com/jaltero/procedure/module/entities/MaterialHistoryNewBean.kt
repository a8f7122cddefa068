package com.jaltero.procedure.module.entities

    /**
     * 申领记录
     */
    data class MaterialHistoryNewBean(
            val recordId: Long,
            val createTime: Long,
            val operateType: Int,
            val operator: String,
            val recordStatus: Int,
            val materials: List<Material>
    )
