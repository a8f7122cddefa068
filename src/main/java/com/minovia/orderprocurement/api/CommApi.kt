/*
 * Supplies the CommApiService client and the URL paths that its annotations use. The client is
 * built from networkRetrofit(): debug builds get a new one on every call, and other builds reuse a
 * cached one.
 */
package com.minovia.orderprocurement.api

import com.jaltero.ncbase.IS_DEBUG
import com.jaltero.ncbase.network.networkRetrofit

private var api: CommApiService? = null

fun commApiService(): CommApiService {
    if (IS_DEBUG)
        return networkRetrofit().create(CommApiService::class.java)
    // Created on the first non-debug call and reused after that. api is private to this file, so
    // it never clashes with the var of the same name in ProcurementApi.kt.
    if (api == null) api = networkRetrofit().create(CommApiService::class.java)
    return api!!
}

// 区域
const val area = "/api/area"
//操作日志
const val order_log = "/api/operationLog/getOperationLogs"
//获取审批流程状态
const val approval_rocesses = "/api/approval/processes"
//账期
const val pay_condition = "/api/paymentsCondition/getPayConditions"
//付款记录
const val payment_records = "/api/payments"
//地址接口
const val address = "/api/enterprises/address"

//获取标签
const val get_tags = "/api/tags/businessId"

//创建标签
const val create_tags = "/api/tags/createTags"

//解绑标签
const val delete_tags = "/api/tags/deleteTags"

//多币种开关
const val multi_currency = "/api/user-center/system-config/currencyInfo"

//订单签收链接获取
const val share_key = "/api/procurement/share"
