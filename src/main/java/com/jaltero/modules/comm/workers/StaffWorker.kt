/*
 * Fetches a staff list from one of three endpoints, can narrow it to a given set of ids, and hands
 * it to the callback stored by bind. bind should run before loadData, because loadData reads the
 * group id and filter ids that bind stores and reports through its callback. All three requests
 * share one observer, which appends to staffList; that list is what search filters locally by name
 * and what setStaffList replaces. unBind cancels pending requests and drops the callback, so late
 * replies are ignored.
 */
package com.jaltero.modules.comm.workers

import android.content.Context

import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.Staff

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class StaffWorker(val context: Context) {

    private val disposables = CompositeDisposable()

    /**
     * Arguments are a success flag, an error message (set only on failure) and the staff list
     * (null on failure).
     */
    private var callback: ((Boolean, String?, List<Staff>?) -> Unit)? = null
    private var groupId: Long? = null

    private var staffList = ArrayList<Staff>()

    /**
     * Null or empty means no id filtering is applied.
     */
    private var filterStaffIds: LongArray? = null

    fun unBind(){
        disposables.clear()

        callback = null
    }

    fun bind(groupId: Long, filterIds: LongArray? = null, callback: ((Boolean, String?, List<Staff>?) -> Unit)){
        this.groupId = groupId
        this.callback = callback
        this.filterStaffIds = filterIds
    }

    fun loadData(isQc: Boolean = false) {
        // Cleared first because onSuccess appends to this list, so results from an earlier load
        // never mix with the new one. A request still pending from an earlier load is cancelled too.
        disposables.clear()
        staffList.clear()

        // No group set (null or 0) means the isQc flag picks one of two endpoints; otherwise the
        // group endpoint is used.
        if(groupId == null || groupId == 0L){
            if(isQc){
                ApiManager.getApiService(context).qcStaffs()
                    .compose(RxSchedulers.io_main())
                    .subscribe(staffsResult)
            }else {
                ApiManager.getApiService(context).productionStaffs()
                    .compose(RxSchedulers.io_main())
                    .subscribe(staffsResult)
            }
        }else {
            // The !! is needed because groupId is a mutable property, so Kotlin will not
            // smart-cast it after the check.
            ApiManager.getApiService(context).groupStaffs(groupId!!)
                .compose(RxSchedulers.io_main())
                .subscribe(staffsResult)
        }
    }

    /**
     * Filters the last loaded list by case-sensitive substring, e.g. "an" matches "Zhang" and
     * "Dan". A blank query or an empty list makes no callback at all, and the result goes to the
     * callback passed here, not the bound one.
     */
    fun search(s: String?, callback: ((Boolean, String?, List<Staff>?) -> Unit)){
        if(s.isNullOrBlank()){
            return
        }

        if(staffList.isNotEmpty()){
            val filterStaffList = mutableListOf<Staff>()
            staffList.forEach {
                if(it.name!!.contains(s)){
                    filterStaffList.add(it)
                }
            }

            callback.invoke(true, null, filterStaffList)
        }
    }

    private val staffsResult = object : ResultObserver<List<Staff>>() {
        override fun onFailed(code: Int, msg: String) {
            callback?.invoke(false, msg, null)
        }

        override fun onSubscribe(d: Disposable) {
            // Registering each subscription lets the clear in loadData and unBind cancel it.
            disposables.add(d)
        }

        override fun onSuccess(data: List<Staff>?) {
            // With filter ids set, keep only the staff whose id is listed
            if(filterStaffIds?.isNotEmpty() == true){
                for(staff in data.orEmpty()){
                    // E.g. filter ids [3, 7] and received ids 1, 3, 5 keep only staff 3.
                    if(filterStaffIds!!.contains(staff.id)){
                        staffList.add(staff)
                    }
                }
            }else {
                staffList.addAll(data.orEmpty())
            }

            // The worker's own list instance is passed, so a later load or setStaffList changes
            // what the receiver holds.
            callback?.invoke(true, null, staffList)
        }
    }

    fun setStaffList(x: ArrayList<Staff>) {
        staffList.clear()
        // Elements are copied into the existing list, so later changes to x do not affect search.
        staffList.addAll(x)
    }
}
