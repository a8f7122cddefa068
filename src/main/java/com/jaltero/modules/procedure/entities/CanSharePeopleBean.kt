package com.jaltero.modules.procedure.entities

import com.jaltero.bean.Group
import com.jaltero.bean.Staff

/**可共享 或 可认领*/
data class CanSharePeopleBean(
    var groups: MutableList<Group>?,
    var staffs: MutableList<Staff>?)
