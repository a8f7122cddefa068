/*
 * Turns numeric order and procurement status codes into display labels. The action functions
 * return a pair: an action name, and the label for the state that waits on that action. The status
 * functions return a single label, and split status 2 further by the stock or receive status. No
 * state is kept, so the result depends only on the arguments.
 */
package com.jaltero.helper

import com.jaltero.modules.order.entities.Node

/**
 * Status 3 is not listed here, so it falls through to the unknown-state pair.
 */
fun orderActionMsg(status: Int, isAllAudit: Boolean, nodes: List<Node>?): Pair<String, String> {
    return when(status){
        0,1 -> {
            // Takes the first node still pending; with nodes [A(status 1), B(status 0)] the result
            // is (B, 待B), while null nodes or no pending node fall back to the generic audit
            // label.
            val node = nodes?.find { it.status == 0 }
            Pair(node?.name ?: "审核", "待"+(node?.name ?: "审核"))
        }
        2 -> {
            // With isAllAudit set, status 2 offers completing the order instead of the shipping
            // view.
            if (isAllAudit)Pair("完成订单", "待完成订单")
            else Pair("发货查看", "待发货查看")
        }
        4 -> Pair("收货确认", "待确认收货")
        5 -> Pair("完成", "已完成")
        6 -> Pair("作废", "已作废")
        7 -> Pair("删除", "已删除")
        else -> Pair("无", "未知状态")
    }
}

fun orderStatusMsg(status: Int, stockStatus: Int, nodes: List<Node>? = null): String {
    // Stays empty for status 0 or 1 with null nodes, and for unlisted codes such as 3 or 7.
    var msg = ""
    when(status){
        0, 1 -> {
            // The first node still pending (status 0) names the current step
            if (nodes != null) {
                val node = nodes.find { it.status == 0 }
                msg = "待${node?.name ?: "审核"}"
            }
        }
        4 -> msg = "待收货确认"
        // Only stock statuses 0 to 2 have labels; any other value gives an empty string.
        2 -> msg = when(stockStatus){
            0 -> "已审核未发货"
            1 -> "发货中"
            2 -> "已发货待完成"
            else -> ""
        }
        5 -> msg = "已完成"
        6 -> msg = "已作废"
    }
    return msg
}

fun procurementActionMsg(status: Int, isAllAudit: Boolean): Pair<String, String>{
    return when(status){
        0 -> Pair("采购单审核", "待采购单审核")
        1 -> Pair("财务审核", "待财务审核")
        2 -> {
            if (isAllAudit) Pair("完成采购单", "待完成采购单")
            else Pair("收货查看", "待收货查看")
        }
        3 -> Pair("完成", "已完成")
        4 -> Pair("作废", "已作废")
        5 -> Pair("删除", "已删除")
        else -> Pair("无", "未知状态")
    }
}

/**
 * A two-argument call resolves here rather than to the defaulted overload above, because Kotlin
 * prefers the candidate that needs no default; statuses 0 and 1 get fixed labels instead of node
 * names.
 */
fun orderStatusMsg(status: Int, stockStatus: Int): String{
    var msg = ""
    when(status){
        1 -> msg = "待财务审核"
        0 -> {
            msg = "待订单审核"
        }
        4 -> msg = "待收货确认"
        2 -> msg = when(stockStatus){
            0 -> "已审核未发货"
            1 -> "发货中"
            2 -> "已发货待完成"
            else -> ""
        }
        5 -> msg = "已完成"
        6 -> msg = "已作废"
    }
    return msg
}

fun procurementStatusMsg(orderStatus: Int, receiveStatus: Int): String{
    var msg = ""
    when(orderStatus){
        1 -> msg = "待财务审核"
        0 -> {
            msg = "待采购单审核"
        }
        3 -> msg = "已完成"
        // As with orders, only receive statuses 0 to 2 have labels and anything else yields an
        // empty string.
        2 -> msg = when(receiveStatus){
            0 -> "已审核未收货"
            1 -> "收货中"
            2 -> "已收货待完成"
            else -> ""
        }
        4 -> msg = "已作废"
    }
    return msg
}
