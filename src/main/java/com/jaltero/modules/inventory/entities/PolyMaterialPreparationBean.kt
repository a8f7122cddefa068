/*
 * Wraps one response: a ret flag, a record total and one PolyTask.
 */
package com.jaltero.modules.inventory.entities

data class PolyMaterialPreparationBean(val ret: Boolean,val recordsTotal:Int,val data:PolyTask)
