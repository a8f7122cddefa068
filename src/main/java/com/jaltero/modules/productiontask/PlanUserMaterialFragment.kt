/*
 * Shows the material rows of a production order, fetched through ReturnMaterialWorker, as one flat
 * list of section, procedure and material rows. The host hands in the order with setData, which
 * may run before or after the view exists. The loaded flag makes whichever of setData and
 * onViewCreated runs second start the fetch. Each successful fetch replaces the rows wholesale.
 * The add button on procedure rows opens AddMaterialActivity, and an OK result from it triggers a
 * fresh fetch.
 */
package com.jaltero.modules.productiontask

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltero.bean.BillDetail
import com.jaltero.modules.productiontask.entities.ReturnMaterialItemBean
import com.jaltero.modules.productiontask.worker.ReturnMaterialWorker
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import kotlinx.android.synthetic.main.plan_material_fragment.*
import kotlinx.android.synthetic.main.plan_material_item.view.*

/**
 * 物料 page of the production-order detail: the planned materials of each procedure, by order
 * and allocated. Until material is prepared a procedure takes more materials; the material
 * history of the bill is one tap away.
 */
class PlanUserMaterialFragment : Fragment() {
    // First touched in onViewCreated, so a context is there when it is built; it outlives the view
    // and is cancelled in onDestroyView.
    private val worker by lazy { ReturnMaterialWorker(context!!) }
    private val rows = mutableListOf<ReturnMaterialItemBean>()
    private var orderId = 0L
    // Compared with 0 in the adapter: only while it is 0 do procedure rows show the add button.
    private var materialPrepared = 0
    // Set once setData has run, so onViewCreated knows an order id is present; a view recreated
    // later, as after coming back from the back stack, refetches on its own.
    private var loaded = false

    companion object {
        /**
         * Request code shared by startActivityForResult in the adapter and the check in
         * onActivityResult.
         */
        const val CODE_ADD_MATERIAL = 1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.plan_material_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        tvMaterialHistory.setOnClickListener { startActivity(MaterialHistoryActivity.newIntent(context!!, orderId)) }
        // Registered before the fetch below, and before setData can start one with a view present,
        // so the first reply finds the callback.
        worker.onGetMaterialCallback = { success, msg, data, _ ->
            if (view != null) {
                if (success) {
                    // Replaces rather than appends, so a refetch after adding material redraws the
                    // whole list.
                    rows.clear()
                    data?.let { rows.addAll(it) }
                    adapter.notifyDataSetChanged()
                    tvEmpty.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
                } else {
                    ToastUtil.show(context, msg)
                }
            }
        }
        if (loaded) worker.getMaterial(orderId, 0)
    }

    fun setData(data: BillDetail?, orderId: Long, isMaterialPrepared: Int) {
        this.orderId = orderId
        materialPrepared = isMaterialPrepared
        loaded = true
        // Without a view the fetch waits for onViewCreated; with one, the callback is already in
        // place.
        if (view != null) worker.getMaterial(orderId, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CODE_ADD_MATERIAL && resultCode == Activity.RESULT_OK) worker.getMaterial(orderId, 0)
    }

    override fun onDestroyView() {
        // Stops outstanding requests so that no callback runs against the views of a destroyed
        // layout.
        worker.cancel()
        super.onDestroyView()
    }

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = rows.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.plan_material_item, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            val v = holder.itemView
            val material = row.material
            // 0 is a section title, 1 a procedure, 2 one material of the procedure above it.
            v.tvTitle.text = if (row.type == 2) "${material?.itemName ?: ""}  ${material?.itemCode ?: ""}" else row.procedureName
            // Section titles are drawn larger, at 16sp against 14sp for procedure and material
            // rows.
            v.tvTitle.textSize = if (row.type == 0) 16f else 14f
            v.tvQuantity.visibility = if (row.type == 2) View.VISIBLE else View.GONE
            // Only material rows show this line. A null material or field leaves that part empty;
            // remainQty 12.50 and unit kg give 剩余：12.50kg.
            v.tvQuantity.text = "剩余：${material?.remainQty?.toPlainString() ?: ""}${material?.unitName ?: ""}"
            // Adding is offered only on procedure rows, and only while materialPrepared is 0.
            v.tvAdd.visibility = if (row.type == 1 && materialPrepared == 0) View.VISIBLE else View.GONE
            // The listener is set on every bound row, hidden buttons included, so a recycled
            // holder never keeps the procedureId of a previous row.
            v.tvAdd.setOnClickListener {
                startActivityForResult(AddMaterialActivity.newInstance(context!!, null, row.procedureId, orderId, orderId), CODE_ADD_MATERIAL)
            }
        }
    }
}
