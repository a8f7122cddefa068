/*
 * newIntent packs the selected id, with null stored as -1, and the type. onCreate sets the
 * worker's callback, which replaces flows and marks the selection, then starts the load for the
 * type. FlowAdapter draws flows, and a tap returns the tapped process and closes the screen. The
 * worker is cancelled in onDestroy.
 */
package com.jaltero.modules.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jaltero.BaseActivity
import com.jaltero.modules.order.entities.ReviewFlowBean
import com.jaltero.modules.order.workers.ReviewFlowListWorker
import com.jaltero.ncui.utils.showToast
import com.jaltero.newcore.R

/**
 * Picks the approval process of an order (type 1) or a procurement order (type 2). The process of
 * the given id is marked, or else the default one; tapping a process returns it as
 * "reviewFlowBean".
 */
class ReviewFlowListActivity : BaseActivity() {
    private val worker by lazy { ReviewFlowListWorker(this) }
    private val flows = ArrayList<ReviewFlowBean>()

    companion object {
        // Null becomes -1, which the selectId > 0 check below treats as having no selection.
        fun newIntent(context: Context, selectId: Long?, type: Int): Intent =
                Intent(context, ReviewFlowListActivity::class.java)
                        .putExtra("selectId", selectId ?: -1L)
                        .putExtra("type", type)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_flow_list)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        val adapter = FlowAdapter()
        recyclerView.adapter = adapter
        val selectId = intent.getLongExtra("selectId", -1L)
        worker.callback = { success, msg, list ->
            if (success) {
                flows.clear()
                flows.addAll(list ?: emptyList())
                // The marks are changed only when the given id is in the list; otherwise each
                // flow's isSelected stays as loaded.
                if (selectId > 0 && flows.any { it.sourceData.id == selectId }) {
                    flows.forEach { it.isSelected = it.sourceData.id == selectId }
                }
                adapter.notifyDataSetChanged()
            } else {
                showToast(this, msg)
            }
        }
        // Type defaults to 1 when the intent carries none.
        worker.loadData(intent.getIntExtra("type", 1))
    }

    override fun onDestroy() {
        // Cancels the worker when the screen is destroyed; its callback holds this activity and
        // the adapter.
        worker.cancel()
        super.onDestroy()
    }

    private inner class FlowAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_selection_check, parent, false)) {}

        override fun getItemCount() = flows.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val flow = flows[position]
            holder.itemView.findViewById<TextView>(R.id.item_title).text = flow.sourceData.name
            holder.itemView.findViewById<ImageView>(R.id.item_done).visibility = if (flow.isSelected) View.VISIBLE else View.GONE
            // Set on every bind, capturing this position's flow. The screen finishes straight
            // away, so the list is not redrawn.
            holder.itemView.setOnClickListener {
                // Compares by identity, so exactly the tapped object ends up selected.
                flows.forEach { it.isSelected = it === flow }
                setResult(Activity.RESULT_OK, Intent().putExtra("reviewFlowBean", flow))
                finish()
            }
        }
    }
}
