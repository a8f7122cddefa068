/*
 * A LinearLayout row that inflates pd_machine_view, shows a machine item's name and reports taps
 * on its root layout through onDeleteBtnClick. All three constructors inflate the layout and
 * attach the same click handler. setDat must run before a tap does anything, because until then
 * machineItem is null and the handler does nothing.
 */
package com.jaltero.procedure.module.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.jaltero.procedure.R
import com.jaltero.procedure.module.entities.MachineItem

//设备item
class MachineView : LinearLayout {
    /**
     * Holds the item so the click handler can pass it back; it stays null until setDat is called.
     */
    private var machineItem: MachineItem? = null
    //记录item的id
    private var assigneeId: Long = 0
    /**
     * Receives this view, the bound item and the stored assigneeId when the root layout is
     * clicked; while it is unset, clicks are ignored.
     */
    var onDeleteBtnClick: ((View, MachineItem, Long) -> Unit)? = null

    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.pd_machine_view, this)
        findViewById<LinearLayout>(R.id.rootLayout).setOnClickListener {
            if (machineItem != null) {
                onDeleteBtnClick?.invoke(this@MachineView, machineItem!!, assigneeId)
            }
        }
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.pd_machine_view, this)
        findViewById<LinearLayout>(R.id.rootLayout).setOnClickListener {
            if (machineItem != null) {
                onDeleteBtnClick?.invoke(this@MachineView, machineItem!!, assigneeId)
            }
        }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.pd_machine_view, this)
        findViewById<LinearLayout>(R.id.rootLayout).setOnClickListener {
            if (machineItem != null) {
                onDeleteBtnClick?.invoke(this@MachineView, machineItem!!, assigneeId)
            }
        }
    }


    /**
     * Writes the name into tvMachineName and keeps both arguments for later clicks; calling it
     * again replaces them.
     */
    fun setDat(machineItem: MachineItem, assigneeId: Long) {
        findViewById<TextView>(R.id.tvMachineName).text = machineItem.name
        this.machineItem = machineItem
        this.assigneeId = assigneeId
    }


}
