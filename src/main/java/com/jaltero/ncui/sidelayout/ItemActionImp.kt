/*
 * Contract for one filter group: builds its view, resets its selections, and reports confirmed
 * selections under its name.
 */
package com.jaltero.ncui.sidelayout

import android.view.ViewGroup

interface ItemActionImp {

    fun getGroupName(): String

    fun initView(groupName: String, bean: NcSideGroupEntity): ViewGroup

    fun initExtra()

    fun onReset()

    fun onConfirm(): NcSideGroupEntity
}
