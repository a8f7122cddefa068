/*
 * One menu entry inside IndexMenuEntity; quantity defaults to null, so constructors may omit it.
 */
package com.jaltero.modules.index.entitties

import java.math.BigDecimal

data class IndexMenuItemEntity(
    val id: Long?,
    val name: String?,
    val alias: String?,
    val moduleType: String?,
    val orderTag: Int?,
    val mappingVersion: String? ,
    val quantity: BigDecimal? = null
)
