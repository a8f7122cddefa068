/*
 * Loads one procedure's task list page by page and holds the filter state that shapes each
 * request. Callers set fields or call search and filter, and loadProducts copies that state into
 * one reused params object before calling the API. Each result is marked for selectability and, in
 * a scan search, narrowed to the scanned code before productsCb receives it. Filters are saved to
 * and restored from FilterHistoryPreferences per staff member, and canAssign, set by
 * loadAttributes, decides whether the assign filter takes part.
 */
package com.jaltero.procedure.module.worker

import android.content.Context

import com.jaltero.ncbase.auth.User
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.procedure.api.apiService
import com.jaltero.procedure.module.adapter.ProcedureTabFilterAdapter
import com.jaltero.procedure.module.entities.FilterAttributes
import com.jaltero.procedure.module.entities.ProcedureEntity
import com.jaltero.procedure.module.entities.ProcedureTaskItem
import com.jaltero.procedure.module.entities.ProcedureTaskParams
import com.jaltero.procedure.module.entities.ProcedureTaskSet
import com.jaltero.procedure.preferences.FilterHistoryPreferences

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.math.BigDecimal

class ProcedureTasksWorker(private val context: Context) {

    var procedureId: Long = 0

    var itemCount = 0

    var queryStr: String? = null

    /**
     * When true and productCode is not blank, initDataSelecteStatus keeps only tasks whose item
     * code equals productCode.
     */
    var isQRScanSearch: Boolean = false

    var status = 0//0:可派工 1：已派工 -1【已完工】-2 【在制品】 -3 【未设置工艺路线】 5 -5【待回工】

    var allowShareAssignee: Int = 0

    var selecteAll: Int = 0 //0:不全选 1:全选

    var shareStatus = 0 //0 全部  1 非分享给我  2 分享给我

    var dateStatusw: Int = 0 //0 全部  1 计划开工  2 计划完工

    var dataPairw: Pair<String, String>? = null

    var hasFilter = 0//0:没有过滤条件 1：有过滤条件 回显数据时使用

    /**
     * Starts true and only loadAttributes changes it; it gates the assign value in saveFilters,
     * getFilterParams and withFilter.
     */
    var canAssign = true//是否有分享派工选项

    private val disposables = CompositeDisposable()

    /**
     * Built once from the field defaults; loadProducts rewrites its filter fields on every call,
     * but materialPreparationState is set only by filter and so carries into later loads.
     */
    private val params = ProcedureTaskParams(queryStr, dataPairw?.first,
            dataPairw?.second, status, shareStatus,
            pageNum = 1, pageSize = PAGE_SIZE, selecteAll = selecteAll)

    companion object {
        const val PAGE_SIZE = 30
    }

    fun initParam(procedureId: Long) {
        this.procedureId = procedureId

    }

    fun cancel() {
        // A disposed composite stays disposed, so any later request has its subscription disposed
        // as soon as onSubscribe adds it; cancel ends this worker's use.
        if (!disposables.isDisposed) disposables.dispose()
        disposables.clear()
        productsCb = null

    }

    //selectAll 0:不全选 1:全选
    fun loadProducts(page: Int, selectAll: Int = 0) {
        params.searchString = queryStr
        params.startTime = dataPairw?.first
        params.endTime = dataPairw?.second
        params.jobBookingState = status
        params.shareAssignee = shareStatus
        params.selecteAll = selecteAll

        // Callers count pages from 0 and the request from 1: page 0 sends pageNum 1, page 2 sends
        // 3.
        params.pageNum = page + 1
        // The selectAll argument is what the request carries, replacing the field value copied
        // above; it defaults to 0.
        params.selecteAll = selectAll

        apiService(context = context)
                .procedureProductTasks(procedureId, params)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<ProcedureTaskSet>() {
                    override fun onSuccess(data: ProcedureTaskSet?) {
                        // Runs before itemCount is read, because a scan search may replace the
                        // list and the count must match what productsCb receives.
                        initDataSelecteStatus(data)

                        itemCount = data?.productsPSecInfos?.size ?: 0

                        allowShareAssignee = data?.allowShareAssignee ?: 0

                        productsCb?.invoke(true, null, data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        productsCb?.invoke(false, msg, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                })
    }

    /**
     * A task in an assignee group is never selectable. Otherwise it is selectable unless
     * producedNum is set and at least ideallyProductNum, so 10 of 10 gives canAssignWork 0 and 8
     * of 10 gives 1. A missing producedNum counts as selectable. isSelected always follows
     * canAssignWork.
     */
    fun initDataSelecteStatus(data: ProcedureTaskSet?) {
        val list  = data?.productsPSecInfos
        val  _list = ArrayList<ProcedureTaskItem>()
        list?.forEach {
            if (it?.hasAssigneeGroup == 1) {
                it?.isSelected = false
                it.canAssignWork = 0
            } else if (it?.producedNum != null) {
                if (it?.producedNum!! >= it?.ideallyProductNum) {
                    it?.isSelected = false
                    it.canAssignWork = 0
                } else {
                    it?.isSelected = true
                    it.canAssignWork = 1
                }
            } else {
                it?.isSelected = true
                it.canAssignWork = 1
            }

            //扫码搜索时只保留编码与扫描码一致的项
            if (isQRScanSearch && !productCode.isNullOrBlank()) {
                // A task without an item code is compared with an empty string, so it never
                // matches a non-blank scanned code.
                if (productCode.contentEquals(it?.item?.code ?: "")) {
                    _list.add(it)
                }
            }
        }
        //扫码搜索时用筛选后的列表替换结果
        if (isQRScanSearch && !productCode.isNullOrBlank() && data != null) {
            // Only a scan search replaces the list; a scan with no match leaves it empty.
            data.productsPSecInfos = _list
        }

    }

    fun refresh(page: Int = 0, selectAll: Int = 0) {
        loadProducts(page, selectAll)
    }

    fun search(search: String?) {
        queryStr = search
        loadProducts(0)
    }

    /**
     * @param page 页
     * @param selectAll 0:不全选 1:全选
     */
    fun filter(status: Int?, assign: Int?,
               startTime: Long?, endTime: Long?, selectAll: Int = 0,
               materialPreparationState: Int = 0,  searchString: String = "",
               page: Int = 0) {
        if (status != null) this.status = status
        if (assign != null) shareStatus = assign
        // Each time becomes its decimal text; a null Long becomes the text null, not an empty
        // string.
        dataPairw = Pair("" + startTime, "" + endTime)

        params.materialPreparationState = materialPreparationState
        // searchString defaults to an empty string, so a call that omits it clears earlier search
        // text.
        queryStr = searchString

        loadProducts(page, selectAll)
    }

    fun loadAttributes() {
        apiService(context = context)
                .getFilterAttrs(procedureId)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<FilterAttributes>() {
                    override fun onSuccess(data: FilterAttributes?) {
                        // A null response leaves canAssign unchanged but still reports success.
                        if (data != null) canAssign = data.hasShareAssignee == 1
                        attributesCb?.invoke(true, "")
                    }

                    override fun onFailed(code: Int, msg: String) {
                        attributesCb?.invoke(false, msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                })
    }

    /**
     * Stores the staff id as 0 when no user is signed in; the assign value is written only when
     * canAssign is true.
     */
    fun saveFilters() {
        FilterHistoryPreferences.addLongFiled(context, "staffId", User.current(context = context)?.staffId ?: 0L)

        FilterHistoryPreferences.addIntFiled(context, "procedureFilterStatus", status)
        FilterHistoryPreferences.addIntFiled(context, "hasFilter", 1)

        if (canAssign) FilterHistoryPreferences.addIntFiled(context, "procedureFilterAssign", shareStatus)

        FilterHistoryPreferences.addIntFiled(context, "procedureFilterTimeType", dateStatusw)

        FilterHistoryPreferences.addStringFiled(context, "procedureFilterStartTime2", dataPairw?.first ?: "")
        FilterHistoryPreferences.addStringFiled(context, "procedureFilterEndTime2", dataPairw?.second ?: "")
    }

    fun saveProcedureId() {
        FilterHistoryPreferences.addLongFiled(context, "procedureId", procedureId)
    }

    fun getProcedureId() {
        procedureId = FilterHistoryPreferences.getLongFiled(context, "procedureId")
    }

    fun getFilterParams() {
        val stffId = FilterHistoryPreferences.getLongFiled(context, "staffId")
        // Restores only filters saved by the same staff member; with no signed-in user nothing
        // changes.
        if (User.current(context)?.staffId == stffId) {

            hasFilter = FilterHistoryPreferences.getIntFiled(context, "hasFilter")

            status = FilterHistoryPreferences.getIntFiled(context, "procedureFilterStatus")

            shareStatus = if (canAssign) {
                FilterHistoryPreferences.getIntFiled(context, "procedureFilterAssign")
            } else 0

            val startTime =
                    FilterHistoryPreferences.getStringFiled(context, "procedureFilterStartTime2")
            val endTime =
                    FilterHistoryPreferences.getStringFiled(context, "procedureFilterEndTime2")

            dateStatusw = FilterHistoryPreferences.getIntFiled(context, "procedureFilterTimeType")
            dataPairw = Pair(startTime ?: "", endTime ?: "")
        }
    }

    //获取生产线列表
    fun loadProductionList(success: (ArrayList<ProcedureEntity>) -> Unit,
                           failed: (String) -> Unit) {

        apiService(context = context)
                .procedureList(0)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<List<ProcedureEntity>>() {
                    override fun onSuccess(data: List<ProcedureEntity>?) {
                        // A null list arrives as an empty ArrayList, so success never gets null.
                        success(ArrayList(data.orEmpty()))
                    }

                    override fun onFailed(code: Int, msg: String) {
                        failed(msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                })
    }

    /**
     * Copies filter state into the adapter; assignStatus is left alone when canAssign is false,
     * and production is rebuilt from procedureId with an empty string and zero.
     */
    fun withFilter(filterAdapter: ProcedureTabFilterAdapter) {

        filterAdapter.filterResult.processStatus = status

        if (canAssign) filterAdapter.filterResult.assignStatus = shareStatus

        filterAdapter.filterResult.dateStatus = dateStatusw

        filterAdapter.filterResult.datePair = dataPairw

        filterAdapter.filterResult.production = ProcedureEntity(procedureId, "", BigDecimal.ZERO)

    }

    var attributesCb: ((Boolean, String) -> Unit)? = null

    /**
     * Gets success, a message that is null on success, and the task set after selection marking.
     */
    var productsCb: ((Boolean, String?, ProcedureTaskSet?) -> Unit)? = null

    //扫码的 code
    var productCode = ""
}
