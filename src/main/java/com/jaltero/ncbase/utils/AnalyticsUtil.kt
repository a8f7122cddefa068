/*
 * Sends usage events to Firebase Analytics for the signed-in user. Every public method does the
 * same guard first: it returns at once in debug builds and for users whose tenant ID is in the
 * excluded list, and it reads User.current again on each call. Only after that does it get the
 * FirebaseAnalytics instance and log one event. The create and modify methods for an area share
 * one event name and differ only in the bundle key, which holds the company name. indexEvent logs
 * whichever PARAM_INDEX_* label it is given under a single Index event.
 */
package com.jaltero.ncbase.utils

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.jaltero.ncbase.IS_DEBUG
import com.jaltero.ncbase.auth.User

/**
 * Firebase Analytics 工具类
 */
object AnalyticsUtil {
    /**
     * Custom event names. Orders and procurement each use one name for both create and modify, so
     * the bundle key is what tells the action apart.
     */
    private const val EV_INDEX = "Index"
    private const val EV_ORDER = "Order"
    private const val EV_PROCUREMENT = "Procurement"

    /**
     * Labels for indexEvent, grouped by the text before the underscore. Each label becomes both a
     * parameter value and a parameter key there.
     */
    const val PARAM_INDEX_DASHBOARD_DIARY = "统计_日产表"
    const val PARAM_INDEX_DASHBOARD_ORDER = "统计_订单统计"
    const val PARAM_INDEX_DASHBOARD_PRODUCTION = "统计_生产单统计"
    const val PARAM_INDEX_DASHBOARD_INVENTORY = "统计_库存分析"
    const val PARAM_INDEX_DASHBOARD_PROCUREMENT = "统计_采购单统计"
    const val PARAM_INDEX_DASHBOARD_QUALITY = "统计_质量报表"

    const val PARAM_INDEX_TASK_ORDER = "任务_待审核订单"
    const val PARAM_INDEX_TASK_PROCUREMENT = "任务_待审核采购单"
    const val PARAM_INDEX_TASK_INVENTORY = "任务_库存任务"
    const val PARAM_INDEX_TASK_PRODUCTION = "任务_生产任务"
    const val PARAM_INDEX_TASK_INSPECTION = "任务_检验任务"
    const val PARAM_INDEX_TASK_NEW_STOCK_IN = "任务_新建入库"
    const val PARAM_INDEX_TASK_NEW_STOCK_OUT = "任务_新建出库"
    const val PARAM_INDEX_TASK_PROCUREMENT_INSPECTION = "任务_采购检验"

    const val PARAM_INDEX_DOCUMENT_ORDER = "单据_订单"
    const val PARAM_INDEX_DOCUMENT_PROCUREMENT = "单据_采购单"
    const val PARAM_INDEX_DOCUMENT_OUTSOURCING = "单据_委外单"
    const val PARAM_INDEX_DOCUMENT_PRODUCTION = "单据_生产单"
    const val PARAM_INDEX_DOCUMENT_MATERIAL = "单据_物料"
    const val PARAM_INDEX_DOCUMENT_MACHINE = "单据_设备列表"
    const val PARAM_INDEX_DOCUMENT_INVENTORY = "单据_库存管理"
    const val PARAM_INDEX_DOCUMENT_RECEIVE = "单据_待收货"
    const val PARAM_INDEX_DOCUMENT_DELIVERY = "单据_待发货"

    // 不上报统计的测试租户
    private val testTenantId = arrayListOf(
            "c673b714-9a50-4a95-9054-70e727ea5704",
            "408f66e6-3bfd-4aaf-a3e6-4862de25f771"
    )

    fun appOpenEvent(context: Context){
        if (IS_DEBUG) return
        val user = User.current(context)
        // With no signed-in user, user?.tenantID is null and is not in the list, so the event is
        // still logged.
        if (testTenantId.contains(user?.tenantID)) {
            return
        }

        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, null)
    }

    fun appEnterEvent(context: Context) {
        if (IS_DEBUG) return
        val user = User.current(context)
        if (testTenantId.contains(user?.tenantID)) {
            return
        }

        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        // Sets the user ID and staffName property on the analytics instance, so later events are
        // attributed to this user.
        firebaseAnalytics.setUserId(user?.id)
        firebaseAnalytics.setUserProperty("staffName", user?.staffName)

        val bundle = Bundle()
        bundle.putString("tenant_id", user?.tenantID)
        bundle.putString("company_name", user?.companyName)
        // Uses the standard LOGIN event, carrying tenant and company so logins can be split by
        // tenant.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle)
    }

    /**
     * 创建订单事件
     */
    fun createOrderEvent(context: Context) {
        if (IS_DEBUG) return
        val user = User.current(context)
        if (testTenantId.contains(user?.tenantID)) {
            return
        }

        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        // The key names the action and the value is the company name, so creates and modifies can
        // be counted apart within the one Order event.
        bundle.putString("create_order", User.current(context)?.companyName)
        firebaseAnalytics.logEvent(EV_ORDER, bundle)
    }

    /**
     * 修改订单事件
     */
    fun modifyOrderEvent(context: Context) {
        if (IS_DEBUG) return
        val user = User.current(context)
        if (testTenantId.contains(user?.tenantID)) {
            return
        }

        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        bundle.putString("modify_order", User.current(context)?.companyName)
        firebaseAnalytics.logEvent(EV_ORDER, bundle)
    }

    /**
     * 创建采购事件
     */
    fun createProcurementEvent(context: Context) {
        if (IS_DEBUG) return
        val user = User.current(context)
        if (testTenantId.contains(user?.tenantID)) {
            return
        }

        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        bundle.putString("create_procurement", User.current(context)?.companyName)
        firebaseAnalytics.logEvent(EV_PROCUREMENT, bundle)
    }

    /**
     * 修改采购事件
     */
    fun modifyProcurementEvent(context: Context) {
        if (IS_DEBUG) return
        val user = User.current(context)
        if (testTenantId.contains(user?.tenantID)) {
            return
        }

        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        bundle.putString("modify_procurement", User.current(context)?.companyName)
        firebaseAnalytics.logEvent(EV_PROCUREMENT, bundle)
    }

    fun indexEvent(context: Context, param: String) {
        if (IS_DEBUG) return
        val user = User.current(context)
        if (testTenantId.contains(user?.tenantID)) {
            return
        }

        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        // The label is sent twice: once as the value of "total", so all calls can be counted per
        // label, and once as a key whose value is the company. For example, PARAM_INDEX_TASK_ORDER
        // logs Index with total=任务_待审核订单 and 任务_待审核订单=company name.
        bundle.putString("total", param)
        bundle.putString(param, User.current(context)?.companyName)
        firebaseAnalytics.logEvent(EV_INDEX, bundle)
    }
}
