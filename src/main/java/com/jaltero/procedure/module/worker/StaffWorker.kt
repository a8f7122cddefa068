/*
 * Loads staff lists from one of three API endpoints and reports them through a caller-supplied
 * callback, optionally keeping only staffs whose ids appear in a filter array. bind stores the
 * group, filter and callback; without it results reach no one, and a missing group falls back to
 * QC or production staffs. loadData cancels pending requests, empties the cached list and
 * subscribes the one shared observer, which refills staffList and calls back. search then filters
 * that cache locally, and unBind cancels requests and drops the callback.
 */
package com.jaltero.procedure.module.worker

import android.content.Context

import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.procedure.api.apiService
import com.jaltero.procedure.module.entities.Staff

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * function for loading staffs
 */
class StaffWorker(val context: Context) {
    private var groupId: Long? = null
    private var filterStaffIds: LongArray? = null
    private val disposables = CompositeDisposable()
    private var callback: ((success: Boolean, errMessage: String?, staffs: List<Staff>?) -> Unit)? = null

    private var staffList = ArrayList<Staff>()
    /**
     * Shared by all three endpoints; the callback receives staffList itself, so a later loadData
     * or setStaffList also empties or changes the list a caller holds.
     */
    private val staffsResult = object : ResponseObserver<List<Staff>>() {
        override fun onSuccess(data: List<Staff>?) {
            // A null or empty filter keeps every staff; with filter [3, 7] and returned ids 1, 3,
            // 5 only staff 3 is kept.
            filterStaffIds?.let {
                if (it.isNotEmpty()) {
                    data.orEmpty().forEach { staff ->
                        if (it.contains(staff.id)) {
                            staffList.add(staff)
                        }
                    }
                } else staffList.addAll(data.orEmpty())
            } ?: staffList.addAll(data.orEmpty())

            callback?.invoke(true, null, staffList)

        }

        override fun onFailed(code: Int, msg: String) {
            callback?.invoke(false, msg, null)
        }

        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
        }
    }

    fun bind(groupId: Long, filterIds: LongArray? = null, callback: ((success: Boolean, errMessage: String?, staffs: List<Staff>?) -> Unit)) {
        this.groupId = groupId
        this.callback = callback
        this.filterStaffIds = filterIds
    }

    /**
     * Pending responses are disposed and any late result has no callback to reach.
     */
    fun unBind() {
        disposables.clear()
        callback = null
    }


    fun loadData(isQc: Boolean = false) {
        // A request still pending from an earlier load is cancelled, so its staffs never mix in.
        disposables.clear()
        staffList.clear()
        val id = groupId
        // Without a group, fall back to QC or production staffs
        if (id != null && id != 0L) {
            apiService(context).groupStaffs(id).compose(RxSchedulers.io_main())
                    .subscribe(staffsResult)
        } else if (isQc) {
            apiService(context).qcStaffs().compose(RxSchedulers.io_main())
                    .subscribe(staffsResult)
        } else {
            apiService(context).productionStaffs().compose(RxSchedulers.io_main())
                    .subscribe(staffsResult)
        }
    }

    fun search(s: String?, callback: ((success: Boolean, errMessage: String?, staffs: List<Staff>?) -> Unit)) {
        // A blank query or an empty cache returns without invoking the callback at all.
        if (s.isNullOrBlank()) return
        if (staffList.isNotEmpty()) {
            // Matching is case-sensitive, and staffs with a null name never match.
            val list = staffList.filter { it.name?.contains(s) == true }
            callback.invoke(true, null, list)
        }
    }

    /**
     * Replaces the cache wholesale so search can run on a list supplied by the caller instead of a
     * loaded one.
     */
    fun setStaffList(x: ArrayList<Staff>) {
        this.staffList.clear()
        this.staffList.addAll(x)
    }
}
