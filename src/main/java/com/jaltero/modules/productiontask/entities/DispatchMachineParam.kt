/*
 * Mutable request payload: one bill id plus per-task distribute items, each listing QC assignee
 * entries and assignee-to-machine groupings.
 */
package com.jaltero.modules.productiontask.entities

class DispatchMachineParam {

    var billId: Long? = null

    /**
     * Nullable, unlike the inner lists, which start empty and stay non-null unless reassigned.
     */
    var ptDistributeParams: List<DistributeItem>? = null

    class DistributeItem {
        var processingTaskId: Long? = null

        var outsourcing: Int? = null

        var qcAssigneeParams: List<AssignItem> = arrayListOf()

        var assigneeMachineParams: List<MachineItem> = arrayListOf()

        class AssignItem {
            var assigneeId: Long? = null
            var type: Int? = null
        }

        class MachineItem {
            var assigneeId: Long? = null
            var type: Int? = null
            var machineIds: List<Long> = arrayListOf()
        }
    }
}
