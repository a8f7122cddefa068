/*
 * Holds a list of groups and a list of assignee staff, both nullable.
 */
package com.jaltero.bean

data class AvailabelAssigneeItem(
        var groups: List<Group>?,
        var staffs: List<BillAssigneeStaff>?
)
