package com.jaltero.ncui.sidelayout

/**
 *Item data
 */
open class SelectItemEntity (var status: Int= 0, var text:String = "", var select: Boolean = false)
