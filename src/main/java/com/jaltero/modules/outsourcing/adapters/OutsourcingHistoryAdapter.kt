/*
 * Shows outsourcing history records in a RecyclerView, one row per OutsourcingHistorySet held in
 * listData. addAll appends records and refreshes every row, and onBindViewHolder passes each
 * position to HistoryViewHolder.update. update empties the row's two containers, refills them with
 * procedure or material sub-views taken from getSubView, and sets the type label and delete-button
 * visibility from the item's transType and state fields. A throttled tap on the delete button
 * hands the row's current item to listener.
 */
package com.jaltero.modules.outsourcing.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.bean.OutsourcingHistorySet
import com.jaltero.modules.outsourcing.views.OutsourcingHistoryMaterialView
import com.jaltero.modules.outsourcing.views.OutsourcingHistoryProcedureView
import com.jaltero.newcore.R
import com.jaltero.widgets.CachedRecyclerHolder

import kotlinx.android.synthetic.main.item_outsource_history.view.*

import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

class OutsourcingHistoryAdapter(private val context: Context) :
        RecyclerView.Adapter<OutsourcingHistoryAdapter.HistoryViewHolder>() {

    /**
     * Keys passed to getSubView and matched in onCreateSubView to pick which sub-view class to
     * build.
     */
    private val procedureViewId = "procedureView"
    private val materialViewId = "materialView"

    private val listData = arrayListOf<OutsourcingHistorySet>()

    var listener: OnAdapterItemActionListener? = null

    var needQc = false

    /**
     * Appends to the existing rows rather than replacing them, then redraws the whole list.
     */
    fun addAll(list: List<OutsourcingHistorySet>) {
        listData.addAll(list)
        notifyDataSetChanged()
    }

    fun clear() {
        listData.clear()
    }

    interface OnAdapterItemActionListener {
        fun onDeleteAction(value: OutsourcingHistorySet)
    }

    /**
     * Each holder keeps the item it last bound in historyItem, so the delete click always reports
     * the row currently shown.
     */
    inner class HistoryViewHolder(parent: ViewGroup?) : CachedRecyclerHolder(
            LayoutInflater.from(context).inflate(R.layout.item_outsource_history
                    , parent, false)) {

        private var historyItem: OutsourcingHistorySet? = null

        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")

        init {
            // throttleFirst lets only the first tap in each one-second window through. historyItem
            // is set only in update, so a tap before the first bind would fail on the non-null
            // assertion. When listener is null, the tap is ignored.
            RxView.clicks(itemView.delete_btn)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        if (listener != null) {
                            listener!!.onDeleteAction(historyItem!!)
                        }
                    }
        }

        /**
         * Builds a new view for either known identifier and returns null for any other.
         */
        override fun onCreateSubView(identifier: String): View? {
            if (identifier == procedureViewId) {
                return OutsourcingHistoryProcedureView(context)
            } else if (identifier == materialViewId) {
                return OutsourcingHistoryMaterialView(context)
            }
            return null
        }

        /**
         * Both containers are emptied before recycleSubViews runs, so no sub-view from an earlier
         * binding is still attached when the row is refilled.
         */
        private fun removeSubViews() {
            itemView.materials_container.removeAllViews()

            itemView.procedures_container.removeAllViews()

            recycleSubViews()
        }

        /**
         * A transType other than 1 or 2 only empties the containers and leaves the label, the
         * button and the container visibility as they were.
         */
        fun update(position: Int) {
            historyItem = listData[position]

            removeSubViews()

            // Transfer-out rows always show the delete button and add one procedure view per
            // record and one material view per material. A container whose list is null or empty
            // is hidden.
            if (historyItem!!.transType == 1) {
                itemView.type_text.text = "转出"
                itemView.delete_btn.visibility = View.VISIBLE

                // procedures of transfer-out
                if (historyItem!!.records != null && historyItem!!.records!!.isNotEmpty()) {
                    itemView.procedures_container.visibility = View.VISIBLE
                    for (item in historyItem!!.records!!) {
                        val ov = getSubView(procedureViewId) as OutsourcingHistoryProcedureView
                        ov.setData(item)

                        itemView.procedures_container.addView(ov)
                    }
                } else {
                    itemView.procedures_container.visibility = View.GONE
                }

                // materials
                if (historyItem!!.outsource_order_materials != null &&
                        historyItem!!.outsource_order_materials!!.isNotEmpty()) {
                    itemView.materials_container.visibility = View.VISIBLE
                    for (item in historyItem!!.outsource_order_materials!!) {
                        val ov = getSubView(materialViewId) as OutsourcingHistoryMaterialView
                        ov.setData(item)

                        itemView.materials_container.addView(ov)
                    }
                } else {
                    itemView.materials_container.visibility = View.GONE
                }
            } else if (historyItem!!.transType == 2) {
                itemView.type_text.text = "转入"
                itemView.materials_container.visibility = View.GONE
                itemView.procedures_container.visibility = View.VISIBLE

                val ov = getSubView(procedureViewId) as OutsourcingHistoryProcedureView
                ov.setData(historyItem!!)

                itemView.procedures_container.addView(ov)

                // With hasQC equal to 1, only jbkState decides whether delete is shown. Otherwise
                // qfdState and uqfdState must both be 2, 5 or 8. For example, qfdState 2 with
                // uqfdState 3 hides the button.
                if (historyItem!!.hasQC == 1) {
                    if (
                            historyItem!!.jbkState == 2 ||
                            historyItem!!.jbkState == 5 ||
                            historyItem!!.jbkState == 8) {
                        itemView.delete_btn.visibility = View.VISIBLE
                    } else {
                        itemView.delete_btn.visibility = View.GONE
                    }
                } else {
                    if ((
                            historyItem!!.qfdState == 2 ||
                            historyItem!!.qfdState == 5 ||
                            historyItem!!.qfdState == 8) && (
                            historyItem!!.uqfdState == 2 ||
                            historyItem!!.uqfdState == 5 ||
                            historyItem!!.uqfdState == 8)) {
                        itemView.delete_btn.visibility = View.VISIBLE
                    } else {
                        itemView.delete_btn.visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        return HistoryViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    /**
     * update reads listData[position] directly, so the position must be valid for the current
     * list.
     */
    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        holder.update(position)
    }

}
