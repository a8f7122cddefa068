/*
 * A group, identified by id and name, with its Staff members.
 */
package com.jaltero.modules.comm.entities

import com.jaltero.bean.Staff

data class BillGroupStaff(var id: Long,
                        var name: String?,
                        var staffs: List<Staff>?)
