/*
 * Prepares and sends work assignments for a set of selected procedures. getAssigneeStaffsNew loads
 * the current assignees into originStaffIds and selectedStaffIds. loadAssigneesNew or formatData
 * then turn a staff source into grouped lists (staffSortByGroup) and a flat pick list (staffList)
 * that leaves out anyone already selected. assign posts assigneeStaffList as the request, and
 * results come back only through the nullable callbacks. Each request adds its subscription to one
 * CompositeDisposable, so cancel stops every pending call at once.
 */
package com.jaltero.procedure.module.worker

import android.content.Context

import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.procedure.api.apiService
import com.jaltero.procedure.module.entities.AssignWorkParams
import com.jaltero.procedure.module.entities.AssigneeItem
import com.jaltero.procedure.module.entities.AssigneeStaffItem
import com.jaltero.procedure.module.entities.BillAssigneeStaff
import com.jaltero.procedure.module.entities.BillGroupStaff
import com.jaltero.procedure.module.entities.CanSelectIndexBean
import com.jaltero.procedure.module.entities.CanSharePeopleBean
import com.jaltero.procedure.module.entities.MachineItem
import com.jaltero.procedure.module.entities.StaffInGroup

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The selection flags in staffList come from originStaffIds and selectedStaffIds as they stand
 * when a format method runs. If those lists are still empty at that point, every staff member is
 * listed and marked with a second constructor argument of true.
 */
class AssignWorkWorker(private val context: Context) {
    var procedureId: Long? = null
    var workStaffs: List<BillAssigneeStaff>? = null
    var workMachines: List<MachineItem>? = null
    var staffsCb: ((Boolean, String?) -> Unit)? = null
    var assigneeStaffsCallback: ((Boolean, String?, List<AssigneeStaffItem>?) -> Unit)? = null
    var assignCallback: ((Boolean, String?) -> Unit)? = null

    var selectedMachines: List<MachineItem>? = null
    var selectProcedureIds: List<Long>? = null

    /**
     * Collects every request's subscription in onSubscribe so that cancel can dispose all of them
     * together.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    var staffSortByGroup: MutableList<BillGroupStaff> = mutableListOf()
    var staffList = mutableListOf<CanSelectIndexBean<StaffInGroup>>()
    var currentItemPosition = -1
    var originStaffIds: MutableList<Long> = mutableListOf()
    var selectedStaffIds: MutableList<Long> = mutableListOf()
    var assigneeStaffList: MutableList<AssigneeStaffItem> = mutableListOf()

    /**
     * One request object is reused: assign overwrites both of its fields on each call.
     */
    private val params = AssignWorkParams(emptyList(), arrayListOf())


    /**
     * clear disposes the pending requests but, unlike dispose, leaves the container usable for new
     * subscriptions. Callbacks are nulled, so they must be set again before the next request.
     */
    fun cancel() {
        disposables.clear()
        staffsCb = null
        assigneeStaffsCallback = null
        assignCallback = null
    }

    /**
     * Turns each AssigneeStaffItem into one AssigneeItem whose machine ids are its machineValues
     * ids converted to Long, always with groupingMethod 0. For example, assignee 7 with machines 3
     * and 5 becomes AssigneeItem([3, 5], 7, 0). A null selectProcedureIds is sent as an empty
     * list.
     */
    fun assign() {
        this.params.processingTaskIds = this.selectProcedureIds ?: listOf()
        val l = arrayListOf<AssigneeItem>()
        this.assigneeStaffList.forEach {
            val ids = arrayListOf<Long>()
            it.machineValues.forEach {
                ids.add((it.id).toLong())
            }
            l.add(AssigneeItem(machineIds = ids, assigneeId = it.assigneeId, groupingMethod = 0))
        }
        this.params.assignees = l

        apiService(context).assignWork(this.params).compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    assignCallback?.invoke(true, null)
                }

                override fun onFailed(code: Int, msg: String) {
                    assignCallback?.invoke(false, msg)
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }
            })
    }

    /**
     * On success the server data is merged into staffSortByGroup and staffList before staffsCb
     * fires, so the callback sees the filled lists. On failure the server message is not passed
     * on; staffsCb receives false and an empty string.
     */
    fun loadAssigneesNew() {
        apiService(context).getCanSharePeople().compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<CanSharePeopleBean>() {
                override fun onSuccess(data: CanSharePeopleBean?) {
                    formatStaffs(data)
                    staffsCb?.invoke(true, "")
                }

                override fun onFailed(code: Int, msg: String) {
                    staffsCb?.invoke(false, "")
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }
            })
    }

    /**
     * Each returned assigneeId is recorded as originally assigned and is also pre-selected. A null
     * body still reports success, with null data.
     */
    fun getAssigneeStaffsNew() {
        val param = AssigneeStaffParam()
        param.procedureSecIds = this.selectProcedureIds
        apiService(context).getAssigneeStaffs(param).compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<List<AssigneeStaffItem>>() {
                override fun onSuccess(data: List<AssigneeStaffItem>?) {
                    if (data != null) {
                        for (item in data) {
                            originStaffIds.add(item.assigneeId)
                        }
                    }

                    // Runs after the loop so the selected set starts equal to the original set.
                    selectedStaffIds.addAll(originStaffIds)
                    assigneeStaffsCallback?.invoke(true, "", data)
                }

                override fun onFailed(code: Int, msg: String) {
                    assigneeStaffsCallback?.invoke(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }
            })
    }

    /**
     * Replaces the contents of the list instead of swapping the reference; null becomes an empty
     * list.
     */
    fun addAssigneeList(data: List<AssigneeStaffItem>?) {
        assigneeStaffList.clear()
        assigneeStaffList.addAll(data ?: emptyList())
    }

    /**
     * Builds one group entry per group id; a staff member in two groups appears in both. Staff
     * with no groups go into a single group with id -1. For example, A in groups 1 and 2 and B in
     * none give groups 1:[A], 2:[A] and -1:[B].
     */
    fun formatData(workStaffs: ArrayList<BillAssigneeStaff>) {
        val groupNameMap = hashMapOf<Long, String?>()
        val groupListMap = hashMapOf<Long, ArrayList<StaffInGroup>?>()
        val unKnownGroupStaffList = arrayListOf<StaffInGroup>()

        workStaffs.forEach { staff ->
            if (staff.groups.isNullOrEmpty()) {
                unKnownGroupStaffList.add(
                    StaffInGroup(
                        assigneeId = staff.id,
                        name = staff.name,
                        groupId = -1
                    )
                )
            } else {
                staff.groups?.forEach {
                    groupNameMap[it.id] = it.groupName
                    var staffList = groupListMap[it.id]
                    if (staffList == null) {
                        staffList = arrayListOf()
                        groupListMap[it.id] = staffList
                    }
                    staffList.add(
                        StaffInGroup(
                            assigneeId = staff.id,
                            name = staff.name,
                            groupId = it.id
                        )
                    )
                }
            }
        }

        // Groups follow HashMap key order, not the order in workStaffs, and are appended after any
        // entries already in staffSortByGroup.
        groupNameMap.keys.forEach {
            this.staffSortByGroup.add(
                BillGroupStaff(
                    staffGroupId = it,
                    staffGroupName = groupNameMap[it],
                    staffs = groupListMap[it]
                )
            )
        }

        if (unKnownGroupStaffList.isNotEmpty()) {
            this.staffSortByGroup.add(BillGroupStaff(-1, "未分组", unKnownGroupStaffList))
        }

        // Pick-list entries for grouped staff come from each group's own staffs list, not from the
        // outer staff record.
        val addedGroupIds = hashSetOf<Long>()
        workStaffs.forEach {
            if (it.groups.isNullOrEmpty()) {
                val hasOriginChoose = this.originStaffIds.contains(it.id)
                val hasChoose = this.selectedStaffIds.contains(it.id)
                if (!hasChoose) {
                    staffList.add(
                        CanSelectIndexBean(
                            hasChoose,
                            !hasOriginChoose,
                            it.name,
                            StaffInGroup(it.id, it.name, 0, -1)
                        )
                    )
                }

            } else {
                // HashSet.add returns false for an id it already holds, so a group shared by
                // several staff members is expanded only once.
                it.groups?.filter { g -> addedGroupIds.add(g.id) }?.forEach {
                    it.staffs?.forEach { it1 ->
                        val hasOriginChoose = this.originStaffIds.contains(it1.id)
                        val hasChoose = this.selectedStaffIds.contains(it1.id)
                        if (!hasChoose) {
                            staffList.add(
                                CanSelectIndexBean(
                                    hasChoose,
                                    !hasOriginChoose,
                                    it1.name ?: "",
                                    StaffInGroup(
                                        assigneeId = it1.id,
                                        name = it1.name,
                                        groupId = it.id
                                    )
                                )
                            )
                        }
                    }
                }
            }
        }
    }


    /**
     * Every group becomes a BillGroupStaff with its staff tagged by the group id. A non-null
     * top-level staffs list, even an empty one, adds a group with id -1.
     */
    private fun formatStaffs(data: CanSharePeopleBean?) {
        data?.let {
            it.groups?.map { group ->
                BillGroupStaff(group.id, group.groupName, group.staffs?.map { s -> StaffInGroup(s.id, s.name, group.id) })
            }?.toList()?.let { staffSortByGroup.addAll(it) }

            if (it.staffs != null) staffSortByGroup.add(
                BillGroupStaff(
                    -1,
                    "未分组",
                    it.staffs?.map { s -> StaffInGroup(s.id, s.name, -1L) }
                )
            )
        }


        // Selectable entries are added group by group; anyone already in selectedStaffIds is
        // skipped. Someone in two groups who is not selected gets two entries.
        data?.let {
            it.groups?.forEach {
                val list1 = mutableListOf<CanSelectIndexBean<StaffInGroup>>()
                val group = it
                it.staffs?.forEach { it1 ->
                    val hasOriginChoose = this.originStaffIds.contains(it1.id)
                    val hasChoose = this.selectedStaffIds.contains(it1.id)
                    if (!hasChoose) {
                        list1.add(
                            CanSelectIndexBean(
                                hasChoose,
                                !hasOriginChoose,
                                it1.name ?: "",
                                StaffInGroup(it1.id, it1.name, group.id)
                            )
                        )
                    }
                }
                this.staffList.addAll(list1)
            }
        }

        // Ungrouped staff are appended last, with groupId -1.
        data?.let {
            it.staffs?.forEach {
                val hasOriginChoose = this.originStaffIds.contains(it.id)
                val hasChoose = this.selectedStaffIds.contains(it.id)
                if (!hasChoose) {
                    staffList.add(
                        CanSelectIndexBean(
                            hasChoose,
                            !hasOriginChoose,
                            it.name ?: "",
                            StaffInGroup(assigneeId = it.id, name = it.name, groupId = -1)
                        )
                    )
                }
            }
        }
    }

    /**
     * Only entries whose canCancel is true are deselected; all others keep their current
     * isSelected value.
     */
    fun resetData() {
        for (bean in staffList) {
            if (bean.canCancel)
                bean.isSelected = false
        }
    }


    /**
     * Request body for getAssigneeStaffsNew; it carries selectProcedureIds as is, including null.
     */
    class AssigneeStaffParam {
        var procedureSecIds: List<Long>? = null
    }

    companion object {
        const val PAGE_SIZE = 30
    }
}
