/*
 * Mutable data holder pairing an integer type and a name with an optional UseMaterialItem.
 */
package com.jaltero.modules.procedure.entities

import com.jaltero.bean.UseMaterialItem

data class UseMaterialEntity(var type: Int, var name: String?, var material: UseMaterialItem?)
