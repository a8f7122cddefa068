package com.jaltero.procedure.module.entities

import java.math.BigDecimal

    /**
     * 物料
     */
    data class Material(val recordId: Long?, val itemId: String, val itemName: String, val itemCode: String,
                        val quantity: BigDecimal?, val materialType: Int,
                        val itemAttributes: LinkedHashMap<String, String>?,
                        val itemUnit: String)
