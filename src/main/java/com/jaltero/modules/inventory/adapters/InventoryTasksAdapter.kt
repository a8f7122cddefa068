/*
 * Holds a list of inventory task items and defines four view holders, each inflating its own row
 * layout from the constructor context. Items are appended with addAll and removed with clear. The
 * product holder attaches a change listener to its NumberView. The action holder throttles clicks
 * on its confirm button. OnTaskActionListener declares one confirm callback per task kind.
 */
package com.jaltero.modules.inventory.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.modules.inventory.entities.InventoryTaskItem
import com.jaltero.newcore.R
import com.jaltero.widgets.NumberView

import java.util.concurrent.TimeUnit

class InventoryTasksAdapter(private val context: Context) {

    /**
     * addAll appends without removing existing entries, so reloading the list needs clear first or
     * the old items stay ahead of the new ones.
     */
    private val dataList = ArrayList<InventoryTaskItem>()
    var numberLimitPoint: Int = 4

    /**
     * The layout is inflated with attachToRoot false: parent only supplies layout params, and
     * RecyclerView attaches the view itself.
     */
    inner class TaskBillViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.inventory_task_bill_item, parent, false)) {

    }

    inner class TaskProcedureViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.inventory_task_procedure_item, parent, false)) {

    }

    inner class TaskProductViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.inventory_task_product_item, parent, false)) {

        init {
            val numberView = itemView.findViewById(R.id.number_view) as NumberView
            numberView.onChangeListener = {
            }
        }
    }

    inner class TaskActionViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.inventory_task_action_item, parent, false)) {
        init {
            // throttleFirst lets the first click through and drops further clicks for one second,
            // so a double tap on confirm yields one event.
            RxView.clicks(itemView.findViewById(R.id.confirm_btn) as Button)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                    }
        }
    }

    /**
     * Each method confirms a different kind of task, one callback per kind.
     */
    interface OnTaskActionListener {
        fun onConfirmPurchaseInventoryInTask()

        fun onConfirmOrderInventoryOutTask()

        fun onConfirmProductionUnqualifiedTask()

        fun onConfirmMaterialTask()

        fun onConfirmProductionQualifiedTask()

        fun onConfirmReturnMaterialTask()

        fun onConfirmQcUnqualifiedTask()

        fun onConfrimQcQualifiedTask()

        fun onConfirmReturnInventoryInTask()
    }



    fun addAll(list: List<InventoryTaskItem>) {
        dataList.addAll(list)
    }

    fun clear() {
        dataList.clear()
    }
}
