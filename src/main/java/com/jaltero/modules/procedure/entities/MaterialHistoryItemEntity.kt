/*
 * Groups a type, a name and a MaterialHistoryRecord; all three, including the integer type, may be
 * null.
 */
package com.jaltero.modules.procedure.entities

import com.jaltero.bean.MaterialHistoryRecord

data class MaterialHistoryItemEntity(var type: Int?,
                                     var name: String?,
                                     var material: MaterialHistoryRecord?)
