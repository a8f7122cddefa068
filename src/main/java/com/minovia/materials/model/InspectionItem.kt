/*
 * Names an inspection plan and an inspection standard, each by id and name. Every field is
 * nullable.
 */
package com.minovia.materials.model

data class InspectionItem(
        // 	检验方案ID
        val inspectionPlanId: Long?,
        // 	检验方案名称
        val inspectionPlanName: String?,
        // 	检验标准的ID
        val inspectionStandardId: Long?,
        // 	检验标准的名称
        val inspectionStandardName: String?)
