/*
 * Holds one bill's record as a plain mutable value with no logic of its own: ids, BigDecimal
 * quantities, lists of sn strings, assignees, Long times and nested objects such as item, machine
 * and guide.
 */
package com.jaltero.bean

import java.math.BigDecimal
import com.jaltero.ncui.photoView.entitity.ImageItem
import com.jaltero.ncoutsourcing.bean.ItemNameId

/**
 * Every property is a nullable var with no default, so callers must pass each argument (null where
 * absent) and readers must null-check. The generated equals, hashCode and copy cover all
 * properties, so changing one after the object is stored in a hash set or used as a map key
 * changes its hash.
 */
data class ProcedureQcDetail(
    var billId: Long?,
    var billNumber: String?,
    var tags: List<Tag>?,
    var item: Item?,
    var qualified: BigDecimal?,
    var repaired: BigDecimal?,
    var storing: BigDecimal?,
    var processing: BigDecimal?,
    var planQuantity: BigDecimal?,
    var needQCQuantity: BigDecimal?,
    var comments: String?,
    var images: List<ImageItem>?,
    var sn: List<String>?,
    var checkedSN: List<String>?,
    var operator: String?,
    var createTime: Long?,
    var isLastProcedure: Int?,
    var productComments:String?,
    var orderClientName: String?,
    var inspectAssigneeType:Int?,
    var qcGroup:ItemNameId?,
    var planStartTime:Long?,
    var planEndTime:Long?,
    var qcStaff:List<Assignee>?,
    var isRepair:Boolean?,
    var hasSN:Boolean?,
    var useDateHour: Int?,
    var outsourcing: Int?,
    var procedureGuide: ProcedureGuide?,
    var procedureSectionId: Long?,
    var productsPSectionId: Long?,
    var monitorMachine: Int?,
    var machine: MachineItem?,
    var qcInfo: QcInfo?,
    var lastQCTime: Long?,
    var waitSnRecords: List<String>?


)
