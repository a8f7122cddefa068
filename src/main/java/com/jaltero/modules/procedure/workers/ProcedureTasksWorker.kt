/*
 * Fetches a paged list of product tasks for one procedure and marks each returned task as open for
 * assignment or not. It also loads filter attributes and posts one-step completion updates. One
 * mutable request object holds the page, search text, time range, tags and spec filters. search,
 * filter and refresh each change part of it and then request the first page, keeping the rest.
 * Call bind first to set the procedure id, the list callback and the default time window; unBind
 * cancels pending requests through the shared CompositeDisposable.
 */
package com.jaltero.modules.procedure.workers

import android.content.Context

import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.FilterAttributes
import com.jaltero.bean.ProcedureTaskItem
import com.jaltero.bean.ProcedureTaskSet
import com.jaltero.helper.AuthUserHelper
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.modules.procedure.entities.CanSharePeopleBean
import com.jaltero.modules.procedure.entities.ProcedureSpecParams
import com.jaltero.modules.procedure.entities.ProcedureTaskParams
import com.jaltero.modules.procedure.entities.ProcessUpdateParams

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.text.SimpleDateFormat
import java.util.Date

class ProcedureTasksWorker(private val context: Context) {
    private val disposables = CompositeDisposable()
    private var callback: ((success: Boolean, msg: String?, data: ProcedureTaskSet?) -> Unit)? = null
    private var selectPersonCallback: ((success: Boolean, msg: String?, canSharePeopleBean: CanSharePeopleBean?) -> Unit)? = null
    private var procedureId: Long? = null
    /**
     * Shared across calls: values set by search or filter stay in effect for later loads until
     * something overwrites them. It starts at page 1 with PAGE_SIZE items per page.
     */
    private val params = ProcedureTaskParams("", 0L, 0L, 0, 0, ArrayList(), ArrayList(), 1, PAGE_SIZE, 0)

    companion object {
        val PAGE_SIZE = 30
    }

    fun bind(procedureId: Long?, callback: (success: Boolean, msg: String?, data: ProcedureTaskSet?) -> Unit) {
        this.procedureId = procedureId
        this.callback = callback
        val formate = SimpleDateFormat("yyyy-MM-dd")
        val formate1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val currentDate = formate.format(Date(System.currentTimeMillis()))

        params.startTime = 0
        // SimpleDateFormat is lenient by default, so hour 24 rolls over to midnight at the start
        // of the next day in the device time zone. The result is divided by 1000 to turn
        // milliseconds into seconds. A start of 0 sets no lower bound.
        params.endTime = formate1.parse("$currentDate 24:00:00").time / 1000
    }

    fun bindOfSelectPerson(callback: (success: Boolean, msg: String?, canSharePeopleBean: CanSharePeopleBean?) -> Unit) {
        selectPersonCallback = callback
    }

    fun unBind() {
        // clear() disposes the in-flight requests but leaves the container usable, so the worker
        // can be bound and load data again later.
        disposables.clear()
        callback = null
    }

    fun loadData(page: Int, selecteAll: Int = 0) {
        // Callers count pages from 0 while the request counts from 1, e.g. page 0 sends pageNum 1.
        params.pageNum = page + 1
        params.selecteAll = selecteAll
        ApiManager.getApiService(context).procedureProductTasks(procedureId, params)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<ProcedureTaskSet>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback?.invoke(false, msg, null)
                    }

                    override fun onSuccess(data: ProcedureTaskSet?) {
                        //预处理http返回的操作卡的数据
                        //预处理产品任务列表
                        initDataSelecteStatus(data)
                        // Tasks are marked before this call, so the receiver already sees selected
                        // and canAssignWork set.
                        callback?.invoke(true, null, data)
                    }
                })
    }

    /**
     * A task already assigned to a group, or whose producedNum has reached ideallyProductNum, gets
     * selected false and canAssignWork 0. Every other task gets selected true and canAssignWork 1,
     * including one with a null producedNum. E.g. producedNum 10 against ideallyProductNum 10 is
     * closed, while 9 stays open. Null data or a null list changes nothing.
     */
    fun initDataSelecteStatus(data: ProcedureTaskSet?) {
        data?.productsPSecInfos?.let { productsPSecInfos ->
            for (i in productsPSecInfos.indices) {
                val it = productsPSecInfos[i]
                //是否已派工（1是、0否）
                val hasAssignee = it.hasAssigneeGroup
                // A null hasAssigneeGroup counts as not assigned.
                if (hasAssignee != null && hasAssignee == 1) {
                    productsPSecInfos[i].selected = false
                    productsPSecInfos[i].canAssignWork = 0
                } else {
                    //判断是否已完成
                    if (it.producedNum != null && it.producedNum!! >= it.ideallyProductNum) {
                        productsPSecInfos[i].selected = false
                        productsPSecInfos[i].canAssignWork = 0
                    } else {
                        productsPSecInfos[i].selected = true
                        productsPSecInfos[i].canAssignWork = 1
                    }
                }
            }
        }
    }

    fun refresh(selectAll: Int = 0) {
        // Reloads the system config, then requests the first page using the current search text
        // and filters.
        SystemConfigHelper.loadConfig(context)
        loadData(0, selectAll)
    }

    fun search(search: String?) {
        // Only the search text changes; the filters and time range from earlier calls stay.
        params.searchString = search
        loadData(0)
    }

    fun filter(
        status: Int,
        assign: Int,
        startTime: Long?,
        endTime: Long?,
        tagIds: MutableList<Long>?,
        attrs: MutableList<ProcedureSpecParams>?,
        selectAll: Int = 0
    ) {
        // Unlike bind, which sets a default window, this stores the values exactly as given, so
        // null times, tags or specs replace what was there.
        params.apply {
            jobBookingState = status
            shareAssignee = assign
            this.startTime = startTime
            this.endTime = endTime
            this.tagIds = tagIds
            this.specParams = attrs
        }
        loadData(0, selectAll)
    }

    /**
     * Results go to the callback passed here, not the bound one. The request is still cancelled by
     * unBind because its disposable joins the shared container.
     */
    fun getFilterAttributes(callback: (success: Boolean, msg: String?, t: FilterAttributes?) -> Unit) {
        ApiManager.getApiService(context).getFilterAttrs(procedureId)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<FilterAttributes>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback.invoke(false, msg, null)
                    }

                    override fun onSuccess(data: FilterAttributes?) {
                        callback.invoke(true, null, data)
                    }
                })
    }

    //一键完成
    fun oneKeyUpdate(value: ProcedureTaskItem, callback: (success: Boolean, msg: String?) -> Unit) {
        // Marks the task finished by sending its productiveNum as both the finished count and the
        // work-ended count, under the logged-in user's staffId. isPause is 0 and the other
        // optional fields are null.
        val params = ProcessUpdateParams(
                procedureTaskItemId = value.productsPSectionId,
                finishNum = value.productiveNum,
                workEndedNum = value.productiveNum,
                workEnded = null,
                operationId = AuthUserHelper.getAuthUser(context).staffId,
                workTaskCategoryId = null,
                version = null,
                workStartedNum = null,
                operationPause = null,
                remark = null,
                isPause = 0
        )

        ApiManager.getApiService(context).processTaskUpdate(params)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<Any>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onSuccess(data: Any?) {
                        callback.invoke(true, null)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback.invoke(false, msg)
                    }
                })
    }
}
