/*
 * Fetches the staff who can be assigned for a given assignee type, procedure and procedure set,
 * then regroups them by the groups each staff member belongs to before passing the result to a
 * callback. bind stores the query parameters and the callback and must come before loadData, which
 * runs the request on an IO thread and delivers on the main thread through RxSchedulers.io_main.
 * Each subscription is kept in one CompositeDisposable, so unbind both cancels pending requests
 * and drops the callback.
 */
package com.jaltero.modules.comm.workers

import android.content.Context

import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.AvailabelAssigneeItem
import com.jaltero.bean.Group
import com.jaltero.bean.Staff
import com.jaltero.modules.comm.entities.BillGroupStaff

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class BillStaffsGroupWorker(val context: Context) {
    private val disposables = CompositeDisposable()
    private var assigneeType: Int = 0
    private var procedureId: Long? = null
    private var procedureSetId: Long? = null

    /**
     * Receives a success flag, the error message on failure, the server's group list unchanged,
     * and the regrouped staff; on failure the last two are null.
     */
    var callback: ((success: Boolean, msg: String?, groups: List<Group>?, groupedStaffs: List<BillGroupStaff>?) -> Unit)? = null

    fun bind(assigneeType: Int, procedureId: Long?, procedureSetId: Long?, callback: (success: Boolean, msg: String?, groups: List<Group>?, groupedStaffs: List<BillGroupStaff>?) -> Unit) {
        this.assigneeType = assigneeType
        this.procedureId = procedureId
        this.procedureSetId = procedureSetId
        this.callback = callback
    }

    fun unbind() {
        disposables.clear()
        callback = null
    }

    fun loadData() {
        ApiManager.getApiService(context)
                .getAvailabelAssignees(assigneeType, procedureId, procedureSetId)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<AvailabelAssigneeItem>() {
                    override fun onSuccess(data: AvailabelAssigneeItem?) {
                        // With a null callback, as after unbind, a late response builds no lists
                        // at all.
                        callback?.let {
                            val groupedStaffs = ArrayList<BillGroupStaff>()
                            // Maps group id to group name; when several staff carry the same group
                            // id, the name seen last wins.
                            val groupIdMap = HashMap<Long, String>()
                            val groupedStaffMap = HashMap<Long, ArrayList<Staff>>()
                            val singleStaffs = ArrayList<Staff>()
                            if (data!!.staffs != null && data.staffs!!.isNotEmpty()) {

                                data.staffs!!.forEach {
                                    if (it.groups != null && it.groups.isNotEmpty()) {
                                        // A staff member in several groups is copied into each
                                        // group's list, so staff A in groups 1 and 2 plus
                                        // ungrouped staff B yields entries for 1 with A, 2 with A,
                                        // then -1 with B.
                                        it.groups.forEach { group ->
                                            groupIdMap[group.id] = group.groupName
                                            var staffs = groupedStaffMap[group.id]
                                            if (staffs == null) {
                                                staffs = ArrayList()
                                                groupedStaffMap[group.id] = staffs
                                            }
                                            staffs.add(Staff(it.id, it.name))
                                        }
                                    } else {
                                        singleStaffs.add(Staff(it.id, it.name))
                                    }
                                }
                            }
                            // Group entries follow HashMap iteration order, not the order the
                            // server sent.
                            groupedStaffMap.forEach { groupId, staffs ->
                                groupedStaffs.add(BillGroupStaff(groupId, groupIdMap[groupId], staffs))
                            }
                            // Staff without groups go into one trailing entry with id -1 and a
                            // fixed label, added only when at least one such staff member exists.
                            if (singleStaffs.isNotEmpty()) {
                                groupedStaffs.add(BillGroupStaff(-1, "未分组", singleStaffs))
                            }
                            it.invoke(true, null, data.groups, groupedStaffs)
                        }
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback?.invoke(false, msg, null, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }
                })
    }
}
