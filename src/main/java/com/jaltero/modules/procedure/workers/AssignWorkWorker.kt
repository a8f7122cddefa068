/*
 * Wraps three network calls for assigning procedure tasks to staff: fetching the assignee staff
 * for a set of procedure sections, fetching the people who can be shared with, and submitting an
 * assignment. Only loadAssignees reports through the callback stored by bind, while assign and
 * getAssigneeStaffs answer through callbacks passed on each call. Every subscription goes into one
 * CompositeDisposable, and unBind clears it and drops the stored callback, so results of
 * loadAssignees arriving later reach no one.
 */
package com.jaltero.modules.procedure.workers

import android.content.Context
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.modules.procedure.entities.AssignWorkParams
import com.jaltero.modules.procedure.entities.AssigneeItem
import com.jaltero.modules.procedure.entities.AssigneeStaffItem
import com.jaltero.modules.procedure.entities.CanSharePeopleBean
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class AssignWorkWorker(private val context: Context) {

    /**
     * Filled by each observer's onSubscribe; clear() in unBind disposes every pending subscription
     * while leaving the composite usable for later requests.
     */
    private val disposables = CompositeDisposable()
    /**
     * Set by bind and used only by loadAssignees with (success, error message, data); while it is
     * null, results are dropped.
     */
    private var callback: ((Boolean, String?, CanSharePeopleBean?) -> Unit)? = null

    fun bind(callback: (Boolean, String?, CanSharePeopleBean?) -> Unit) {
        this.callback = callback
    }

    fun unBind() {
        disposables.clear()
        callback = null
    }

    /**
     * One params object is kept and overwritten by every assign call instead of being rebuilt per
     * request.
     */
    private val params = AssignWorkParams(emptyList(), arrayListOf())

    /**
     * selectedProcedure must not be null, since the !! throws NullPointerException before any
     * request is sent.
     */
    fun assign(selectedProcedure: List<Long>?, selectedPerson: List<Long>?, assigneeStaffsLists: List<AssigneeStaffItem>, callback: (Boolean, String?) -> Unit) {
        params.processingTaskIds = selectedProcedure!!
        val assignees = arrayListOf<AssigneeItem>()
        // Each staff entry becomes one AssigneeItem holding the ids of its machineValues, so a
        // staff with machines 5 and 9 yields [5, 9]; a null assigneeId is sent as 0.
        for (staff in assigneeStaffsLists) {
            val machineIds = arrayListOf<Long>()
            for (machine in staff.machineValues) {
                machineIds.add(machine.id)
            }
            assignees += AssigneeItem(machineIds, staff.assigneeId ?: 0L, 0)
        }
        params.assignees = assignees

        ApiManager.getApiService(context)
                .assignWork(params)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<String>() {
                    // The response body is ignored, so the caller learns only success or the
                    // failure message.
                    override fun onSuccess(data: String?) {
                        callback(true, null)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback(false, msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }
                })
    }

    fun loadAssignees() {
        ApiManager.getApiService(context)
                .getCanSharePeople()
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<CanSharePeopleBean>() {
                    override fun onSuccess(data: CanSharePeopleBean?) {
                        callback?.invoke(true, null, data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback?.invoke(false, msg, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }
                })
    }

    /**
     * The section ids are wrapped in AssigneeStaffParam as the request body, and data may still be
     * null on success.
     */
    fun getAssigneeStaffs(procedureSecIds: List<Long>, callback: (Boolean, String?, List<AssigneeStaffItem>?) -> Unit) {
        val param = AssigneeStaffParam()
        param.procedureSecIds = procedureSecIds

        ApiManager.getApiService(context)
                .getAssigneeStaffs(param)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<List<AssigneeStaffItem>>() {
                    override fun onSuccess(data: List<AssigneeStaffItem>?) {
                        callback(true, null, data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback(false, msg, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }
                })
    }


    class AssigneeStaffParam {
        var procedureSecIds: List<Long>? = null
    }


    companion object {
        val PAGE_SIZE = 30
    }
}
