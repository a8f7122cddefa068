/*
 * Immutable record of one quality check, holding its quantity, serial codes, result, timestamp,
 * comments and images.
 */
package com.jaltero.modules.productiontask.entities

import com.jaltero.ncui.photoView.entitity.ImageItem

import java.math.BigDecimal

/**
 * Generated equality compares the two lists element by element, and quantity with BigDecimal
 * equals, so 1.0 and 1.00 differ.
 */
data class QcHistoryBean(
        val recordId: Long,
        val qcType: String,
        val staffName: String,
        val qcStandard: String,
        val quantity: BigDecimal,
        val snCodes: List<String>,
        val resultType: String,
        val procedureName: String,
        val createTime: Long,
        val comments: String,
        val images: List<ImageItem>)
