/*
 * Search, time range, state, tag and spec filters plus paging; only searchString, tagIds,
 * specParams and materialPreparationState have defaults.
 */
package com.jaltero.procedure.module.entities

data class ProcedureTaskParams (
    var searchString: String? = null,
    var startTime:String?,
    var endTime: String?,
    var jobBookingState:Int?,
    var shareAssignee:Int?,
    var tagIds: List<Long>? = null,
    var specParams: List<ProcedureSpecParams>? = null,
    var pageNum:Int,
    var pageSize:Int,
    var selecteAll:Int, // 是否需要全选
    var materialPreparationState:Int = 0
)
