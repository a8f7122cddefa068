/*
 * Binds outsourcing history records to rows whose procedure and material child views come from the
 * holder's pooled sub-views. On each bind, update empties both containers and frees all pooled
 * views, then requests them again for the current record, so a recycled row never keeps stale
 * children. A row with transType 2 shows one procedure view filled from the record itself, and
 * state fields decide whether its delete button shows. A row with transType 1 always shows delete,
 * plus one child per procedure record and per material. Delete clicks pass the bound record to the
 * listener.
 */
package com.jaltero.ncoutsourcing.module.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaltero.ncoutsourcing.R
import com.jaltero.ncoutsourcing.module.entities.OutsourcingHistorySet
import com.jaltero.ncoutsourcing.module.views.OutsourcingHistoryMaterialView
import com.jaltero.ncoutsourcing.module.views.OutsourcingHistoryProcedureView
import com.jaltero.ncui.utils.DelayClick

import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.nco_item_outsource_history.view.*

class OutsourcingHistoryAdapter(private val context: Context) : RecyclerView.Adapter<OutsourcingHistoryAdapter.HistoryViewHolder>() {
    // Inner so it can read the adapter's context, listData, listener and sub-view identifiers;
    // attachToRoot is false because the RecyclerView attaches the row itself.
    inner class HistoryViewHolder(parent: ViewGroup?) : CachedRecyclerHolder(LayoutInflater.from(context).inflate(R.layout.nco_item_outsource_history, parent, false)) {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        private var historyItem: OutsourcingHistorySet? = null

        init {
            // Registered once per holder; historyItem is read at click time, so the listener gets
            // whichever record was bound most recently.
            DelayClick(itemView.delete_btn).onClick {
                listener?.onDeleteAction(historyItem!!)
            }
        }

        /**
         * Unknown identifiers give null, which getSubView turns into a failure, so only these two
         * identifiers may be requested.
         */
        override fun onCreateSubView(identifier: String): View? {
            return when (identifier) {
                procedureViewId -> OutsourcingHistoryProcedureView(context)
                materialViewId -> OutsourcingHistoryMaterialView(context)
                else -> null
            }
        }

        /**
         * Views are detached before being freed, because a freed view is added to a container
         * again and a view can have only one parent.
         */
        private fun removeSubViews() {
            itemView.materials_container.removeAllViews()
            itemView.procedures_container.removeAllViews()

            recycleSubViews()
        }

        fun update(position: Int) {
            historyItem = listData[position]

            removeSubViews()

            // For transType values other than 1 and 2, no branch runs, so the type text, container
            // visibility and delete button keep whatever an earlier bind set.
            when (historyItem!!.transType) {
                2 -> {
                    itemView.type_text.text = "转入"
                    itemView.materials_container.visibility = View.GONE
                    itemView.procedures_container.visibility = View.VISIBLE

                    val view = getSubView(procedureViewId) as OutsourcingHistoryProcedureView
                    view.setData(historyItem!!)
                    itemView.procedures_container.addView(view)

                    // When hasQC is not 1, both qfdState and uqfdState must be 2, 5 or 8; for
                    // example, 5 and 2 shows delete, while 5 and 3 hides it. Otherwise jbkState
                    // alone decides.
                    if (historyItem!!.hasQC != 1) {
                        val showDeleteBtn = historyItem!!.qfdState.let {
                            it == 2 || it == 5 || it == 8
                        } && historyItem!!.uqfdState.let {
                            it == 2 || it == 5 || it == 8
                        }
                        if (showDeleteBtn) {
                            itemView.delete_btn.visibility = View.VISIBLE
                        } else {
                            itemView.delete_btn.visibility = View.GONE
                        }
                    } else {
                        val showDeleteBtn = historyItem!!.jbkState.let {
                            it == 2 || it == 5 || it == 8
                        }
                        if (showDeleteBtn) {
                            itemView.delete_btn.visibility = View.VISIBLE
                        } else {
                            itemView.delete_btn.visibility = View.GONE
                        }
                    }
                }
                1 -> {
                    itemView.type_text.text = "转出"
                    itemView.delete_btn.visibility = View.VISIBLE

                    // 工序
                    if (historyItem!!.records.isNullOrEmpty()) {
                        itemView.procedures_container.visibility = View.GONE
                    } else {
                        itemView.procedures_container.visibility = View.VISIBLE
                        // Each record gets its own view: with three records, getSubView returns
                        // three distinct views, because each one handed out stays tagged 1 until
                        // the next recycle.
                        historyItem!!.records!!.forEach { proc ->
                            val view = getSubView(procedureViewId) as OutsourcingHistoryProcedureView
                            view.setData(proc)
                            itemView.procedures_container.addView(view)
                        }
                    }

                    // 物料
                    if (historyItem!!.outsource_order_materials.isNullOrEmpty()) {
                        itemView.materials_container.visibility = View.GONE
                    } else {
                        itemView.materials_container.visibility = View.VISIBLE
                        historyItem!!.outsource_order_materials!!.forEach { mtr ->
                            val view = getSubView(materialViewId) as OutsourcingHistoryMaterialView
                            view.setData(mtr)
                            itemView.materials_container.addView(view)
                        }
                    }
                }
            }
        }
    }

    var needQc = false
    var listener: OnAdapterItemActionListener? = null
    // Keys into the holder's sub-view pool; they must match the cases in onCreateSubView.
    private val procedureViewId = "procedureView"
    private val materialViewId = "materialView"
    // addAll appends to this list and then refreshes every row, not just the inserted range.
    private val listData = arrayListOf<OutsourcingHistorySet>()

    fun addAll(list: List<OutsourcingHistorySet>) {
        listData.addAll(list)
        notifyDataSetChanged()
    }

    fun clear() {
        listData.clear()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        return HistoryViewHolder(parent)
    }

    override fun getItemCount() = listData.size

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        holder.update(position)
    }

    interface OnAdapterItemActionListener {
        fun onDeleteAction(value: OutsourcingHistorySet)
    }
}
