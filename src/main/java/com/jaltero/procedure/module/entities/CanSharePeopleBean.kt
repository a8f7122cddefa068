/*
 * Holds group and staff lists for sharing; either list may be null.
 */
package com.jaltero.procedure.module.entities

data class CanSharePeopleBean(
        var groups: List<Group>?,
        var staffs: List<Staff>?
)
