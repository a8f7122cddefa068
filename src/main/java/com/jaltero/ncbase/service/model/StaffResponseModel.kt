/*
 * Groups a nullable staff list with three counts, each defaulting to 0.
 */
package com.jaltero.ncbase.service.model

data class StaffResponseModel(
        val activeCount:Int = 0,
        val forbiddenCount:Int = 0,
        val notActiveCount:Int = 0,
        val staffs:List<StaffModel>?
)
