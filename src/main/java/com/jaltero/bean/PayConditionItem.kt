/*
 * Holds one payment condition's id, name and three integer codes, all nullable and reassignable.
 */
package com.jaltero.bean

data class PayConditionItem(
        var id: Long?,
        var name: String?,
        var type: Int?,  //1 按比例,2设置金额,3 根据工单打印提成
        var dueType: Int?,
        var dueRule: Int?
)
