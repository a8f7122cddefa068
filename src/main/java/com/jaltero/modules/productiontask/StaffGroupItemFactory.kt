/*
 * Creates a new StaffGroupItem from its no-argument constructor on every call.
 */
package com.jaltero.modules.productiontask

import com.jaltero.bean.StaffGroupItem

object StaffGroupItemFactory : () -> StaffGroupItem {
    override fun invoke(): StaffGroupItem {
        return StaffGroupItem()
    }
}
