package com.jaltero.modules.productiontask

import android.content.Context
import android.support.v7.app.AlertDialog
import com.jaltero.modules.productiontask.entities.OrderCompleteCheckBean

/**
 * 完成生产单前的任务检查: a bill can be finished only when no procedure still has production or
 * inspection work and no stock task waits for it. Otherwise the first reason found is shown in a
 * dialog and false is returned.
 */
fun checkOrderFinishByInventory(context: Context, data: OrderCompleteCheckBean): Boolean {
    val msg = when {
        data.hasUnfinishedProductionTask == 1 ->
            "以下工序还有未完成的生产任务，不能完成生产单：" + data.needWorkProcedureNames.orEmpty().joinToString("、")
        data.hasUnfinishedQcTask == 1 ->
            "以下工序还有未完成的检验任务，不能完成生产单：" + data.needQcProcedureNames.orEmpty().joinToString("、")
        data.hasWaitForQC == 1 -> "有未完成的检验任务，不能完成生产单"
        data.hasUnfinishedReturnTask == 1 -> "有待确认的退料任务，不能完成生产单"
        else -> return true
    }
    AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", null).show()
    return false
}
