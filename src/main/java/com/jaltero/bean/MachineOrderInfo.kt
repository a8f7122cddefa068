/*
 * Holds one work order procedure task as a plain record with no logic of its own, covering its
 * ids, quantities, quality check settings, images and planned times. MachineTaskInfo uses it both
 * for a machine's current task and for each of its pending tasks.
 */
package com.jaltero.bean

import java.math.BigDecimal
import com.jaltero.ncui.photoView.entitity.ImageItem

/**
 * Being a data class, equals, hashCode and copy cover every constructor property, mutable vars
 * included. Nullable fields without defaults must still be passed, while Int flags and BigDecimal
 * quantities default to zero.
 */
data class MachineOrderInfo(
            var workOrderId: Long?,           //工单Id
            var workOrderProcedureId: Long?,  //工序Id
            var workOrderProcedureTaskId: Long?,    //工序子任务
            var workOrderNumber: String?,     //工单编号
            var jbkQuantity: BigDecimal?,     //	质检数量
            var totalQuantity: BigDecimal?,   //总数
            var item: NewMaterialItem?,
            var needQc: Int = 0,               //是否需要质检
            var assigneeType: Int = 0,         //分配人类型
            var assigneeGroupId : Long?,       //分组编号
            var snWorkReport: Int = 0,          //是否批量产品进行产出记录
            var autoConsumeFeed: Int = 0,     //是否自动消耗产品
            val qcMethodType: Int = 0,          //进行质检的周期模式
            val running : Boolean = false,
            val headQcStatus : Int = 0,
            var headProductionQCQty:BigDecimal = BigDecimal.ZERO,
            val defectiveQuantity : BigDecimal = BigDecimal.ZERO,
            val productiveNum:BigDecimal = BigDecimal.ZERO,
            val images:ArrayList<ImageItem>?,
            val planStartTime:Long,
            val planEndTime:Long,
            var useDateHour:Int = 0,
            var comments:String?
        )
