package com.jaltero.modules.procedure.entities

//"startTime": Long,            //查询开始时间戳
//"endTime": Long,              //查询结束时间戳
//"jobBookingState": Int,       //状态
//"shareAssignee": Int,         //指派
//"tagIds": [Long],
//"specParams": [{"name": String, "values": [String]}],
//"pageNum": Int,               //当前页
//"pageSize": Int,              //每页条数
//"selecteAll": Int             //是否查询全部
data class ProcedureTaskParams(var searchString: String?,
                               var startTime: Long?,
                               var endTime: Long?,
                               var jobBookingState: Int?,
                               var shareAssignee: Int?,
                               var tagIds: List<Long>?,
                               var specParams: List<ProcedureSpecParams>?,
                               var pageNum: Int,
                               var pageSize: Int,
                               var selecteAll: Int)
