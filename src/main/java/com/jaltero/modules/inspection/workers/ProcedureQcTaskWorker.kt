/*
 * Loads the quality-check tasks of one procedure and flattens them into display rows. bind stores
 * the procedure id and callback, and takes the status filter and check method from saved
 * preferences; loadData, filter and search then request page 1 with the current id, filter, method
 * and search text. Each production becomes a header row (type 0) followed by one row (type 1) per
 * processing, and the header's totals are filled in after its processing rows are built. Results
 * and errors reach the callback through a Handler, and unBind cancels pending requests and drops
 * the callback.
 */
package com.jaltero.modules.inspection.workers

import android.content.Context
import android.os.Handler

import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.QcTaskSet
import com.jaltero.modules.inspection.entities.QcTaskListItem
import com.jaltero.preferences.getPrefQcFilter

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.math.BigDecimal

class ProcedureQcTaskWorker(private val context: Context) {

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs the worker; that thread must have a Looper, and every callback runs on it.
     */
    private val handler = Handler()

    private val disposables = CompositeDisposable()

    private var procedureId: Long? = null
    private var qcMethod: String? = null

    private var search: String? = null

    /**
     * Status filter sent with each request; bind overwrites it from preferences, and filter
     * overwrites it directly.
     */
    private var filter: Int = 0

    /**
     * Receives the success flag, the error message, the raw response and the flattened rows; it is
     * null before bind and after unBind, and while it is null pending results are ignored.
     */
    private var callback: ((success: Boolean, errorMsg: String?, procedureQcTaskList: QcTaskSet?, list: List<QcTaskListItem>?) -> Unit)? = null

    fun bind(procedureId: Long?, callback: (success: Boolean, errorMsg: String?, procedureQcTaskList: QcTaskSet?, list: List<QcTaskListItem>?) -> Unit) {
        this.procedureId = procedureId
        this.callback = callback
        // Preferences are read on every bind, so binding again discards any values set earlier
        // through filter.
        val qcFilter = context.getPrefQcFilter()
        filter = qcFilter.status
        qcMethod = qcFilter.qcMethod
        // 空白的检验方式按未设置处理
        qcMethod = if (qcMethod?.isNotBlank() == true) qcMethod else null
    }

    fun unBind() {
        disposables.clear()
        callback = null
    }

    fun loadData() {
        // Disposes any request still in flight so that an older response cannot overwrite a newer
        // query; the page argument is always 1.
        disposables.clear()
        ApiManager.getApiService(context).procedureQcTasks(procedureId,
                filter, qcMethod, 1, search)
                .compose(RxSchedulers.io_work())
                .subscribe(object : ResultObserver<QcTaskSet>() {
                    override fun onSuccess(data: QcTaskSet?) {

                        // Checked first so the flattening is skipped when unbound; checked again
                        // inside the post because unBind may run before the posted block does.
                        if (callback != null) {
                            val list = mutableListOf<QcTaskListItem>()

                            // 拼接数据
                            data!!.dataList?.forEach { task ->
                                task.productions!!.forEach { production ->

                                    // 基本数据
                                    val prodItem = QcTaskListItem(
                                            0,
                                            task.id,
                                            task.bill!!.id,
                                            task.bill!!.number,
                                            task.bill!!.comments,
                                            production.item,
                                            null,
                                            null,
                                            null,
                                            null,
                                            production.processedQR,
                                            production.checkedQR,
                                            null,
                                            task.orderClientName,
                                            task.qc_plan,
                                            null,
                                            task.planStartTime,
                                            task.planEndTime,
                                            task.bill!!.useDateHour == 1,
                                            production.repair,
                                            production.productsPsectionId
                                    )
                                    // The header row is added before its processing rows, so each
                                    // type-0 row is directly followed by its own type-1 rows.
                                    list.add(prodItem)

                                    // 总计数据
                                    var sumQuantity = BigDecimal.ZERO //计划数量

                                    // Assumes that processings, and each processing's storing and
                                    // planQuantity, are non-null; a null throws inside onSuccess.
                                    production.processings!!.forEach { processing ->
                                        val storingProcessing = processing.storing!!.add(processing.processing)
                                        // Example: storing 5, processing 3 and qualified 2 give
                                        // storingProcessing 8 and storingTotal 10.
                                        val storingTotal = storingProcessing.add(processing.qualified)
                                        //累加所有工序的计划数量
                                        sumQuantity = sumQuantity.add(processing.planQuantity!!)
                                        // 工序数据
                                        val procItem = QcTaskListItem(
                                                1,
                                                task.id,
                                                task.bill!!.id,
                                                task.bill!!.number,
                                                task.bill!!.comments,
                                                production.item,
                                                processing.needQCQuantity,
                                                processing.planQuantity,
                                                storingTotal,
                                                storingProcessing,
                                                production.processedQR,
                                                production.checkedQR,
                                                processing,
                                                task.orderClientName,
                                                task.qc_plan,
                                                processing.qcMethod,
                                                task.planStartTime,
                                                task.planEndTime,
                                                task.bill!!.useDateHour == 1,
                                                production.repair,
                                                production.productsPsectionId
                                        )
                                        list.add(procItem)

                                    }
                                    // Set after the loop because the sum is known only after every
                                    // processing is visited; for example, plan quantities 40 and
                                    // 60 give a header total of 100, and no processings give zero.
                                    prodItem.totalQuantity = sumQuantity//所有计划数量总计
                                    prodItem.unqualifiedQuantity = production.repairUnqualified //总计返工不合格数量
                                    //返工合格数量与返工不合格数量之和
                                    prodItem.updateQuantity = production.repairQualified!!.add(production.repairUnqualified)

                                }
                            }
                            handler.post {
                                callback?.invoke(true, null, data, list)
                            }
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    // Failures are posted the same way, with null data and a null list.
                    override fun onFailed(code: Int, msg: String) {
                        if (callback != null) {
                            handler.post {
                                callback?.invoke(false, msg, null, null)
                            }
                        }
                    }
                })
    }

    /**
     * Unlike bind, a blank qcType is stored as given rather than mapped to null; the reload keeps
     * the current search text.
     */
    fun filter(filter: Int, qcType: String?) {
        this.filter = filter
        this.qcMethod = qcType

        loadData()
    }

    /**
     * Keeps the current filter and method; a null value clears the search term.
     */
    fun search(search: String?) {
        this.search = search
        loadData()
    }


}
