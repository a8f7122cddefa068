package com.jaltero.bean

/**
 * What the dispatch screen holds for one procedure task while it is being dispatched: its
 * responsible and QC staff, machines, outsourcing flag and the responsible staff with their
 * machines.
 */
class StaffGroupItem {
    var productionStaffs: List<Assignee>? = null
    var qcStaffs: List<Assignee>? = null
    var machineStaffs: List<MachineItem>? = null
    var outsourcing: Int? = null
    var assigneeInfobeans: MutableList<AssigneeInfoBean>? = null
}
