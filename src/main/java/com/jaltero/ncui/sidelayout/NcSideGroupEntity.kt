/*
 * Holds one filter group's items, each instance defaulting to its own empty list.
 */
package com.jaltero.ncui.sidelayout

open class NcSideGroupEntity(var item: ArrayList<SelectItemEntity> = arrayListOf())
