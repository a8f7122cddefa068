/*
 * Plain mutable holder for a task id, three integer flags and two lists of nested assignee
 * entries, where each entry of the second kind also lists machine ids. Both lists start empty
 * rather than null, so callers can add entries at once.
 */
package com.jaltero.modules.productiontask.entities

class ReDispatchMachineParam {
    var type: Int? = null
    var processingTaskId: Long? = null
    var qcType: Int? = null
    var outsourcing: Int? = null
    var qcAssigneeParams: MutableList<QcAssigeeItem> = mutableListOf()
    var assigneeMachineParams: MutableList<AssigneeMachineItem> = mutableListOf()

    class QcAssigeeItem{
        var type: Int? = null
        var assigneeId: Long? = null
    }
    class AssigneeMachineItem{
        var type: Int? = null
        var assigneeId: Long? = null
        var machineIds: MutableList<Long> = mutableListOf()
    }
}
