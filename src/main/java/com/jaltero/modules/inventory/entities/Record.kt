/*
 * Describes one received record, with quantities held as BigDecimal, a qualified flag, and
 * optional batch, tag and unit links.
 */
package com.jaltero.modules.inventory.entities

import com.jaltero.bean.Item
import java.math.BigDecimal

data class Record(

        val id: Long,
        //接受数量
        val quantity: BigDecimal?,
        //是否合格
        val qualified: Boolean?,
        //实收合格数量
        val warehouseQualifiedQty: BigDecimal?,
        //实收不合格数量
        val warehouseUnQualifiedQty: BigDecimal?,

        var type: Int = 0,
        var tags: List<TagBean>?,
        val item: Item,
        val procedureName: String?,
        val procedureId: Long?,
        var recordExtendId: Long?,
        var comments: String?,
        var reelNumber: String?,
        var containerNumber: String?,
        var transitType: String?,
        var stockBatchId: Long?,
        var unit: UnitBean?
)
