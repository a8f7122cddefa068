/*
 * Holds one immutable work record linking a procedure and operator to a machine, outcome
 * quantities, serial codes, comments and images.
 */
package com.jaltero.modules.productiontask.entities

import com.jaltero.ncui.photoView.entitity.ImageItem
import com.jaltero.bean.MachineItem
import java.math.BigDecimal

/**
 * Quantities use BigDecimal so fractional amounts stay exact, and data-class equality compares
 * every field.
 */
data class AssignWorkHisBean(val recordId: Long, val procedureId: Long, val procedureName: String, val operatorId: Long,
                             val operatorName: String,val machineValue: MachineItem, val jbkMount: BigDecimal, val qualifiedQty: BigDecimal,
                             val unqualifiedQty: BigDecimal,
                             val concessionReceptionQty: BigDecimal,val repairQty: BigDecimal, val snCodes: List<String>, val comments: String,
                             val images: List<ImageItem>, val createTime: Long, val repair: Boolean)
