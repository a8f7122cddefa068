/*
 * Pairs a ProcessTask with a mutable selection flag, unselected by default.
 */
package com.jaltero.modules.productiontask.entities

import com.jaltero.bean.ProcessTask

data class CustomProcedureTask(
    var isSelected: Boolean=false,
    val soreData: ProcessTask
) {
}
