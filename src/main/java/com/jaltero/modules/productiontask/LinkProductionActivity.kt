/*
 * The linked rows are seeded from the extras, and each number is taken by the same index as its
 * id. Search results arrive in pages from linkWorker through the callback given to initParam: page
 * 1 replaces the results, later pages append, and any result that is already linked is dropped.
 * Checked result ids live in selectedIds, so they survive paging and row recycling, and link sends
 * them all. Unlinking removes the row and sets RESULT_OK but keeps the page open. Both workers are
 * cancelled on destroy.
 */
package com.jaltero.modules.productiontask

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.jaltero.BaseActivity
import com.jaltero.modules.productiontask.entities.ProductionBean
import com.jaltero.modules.productiontask.worker.DisconnectWorker
import com.jaltero.modules.productiontask.worker.LinkWorker
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import com.jaltero.widgets.ProgressDialog
import kotlinx.android.synthetic.main.link_production_activity.*
import kotlinx.android.synthetic.main.select_bill_staff_item.view.*

/**
 * 关联生产单 of a sales order: the production orders already linked, each of which can be unlinked,
 * and the production orders found by number, of which the checked ones are linked.
 */
class LinkProductionActivity : BaseActivity() {

    companion object {
        /**
         * linkedIds and linkedNumbers name the production orders the sales order has now.
         */
        fun newIntent(context: Context, orderId: Long, linkedIds: LongArray? = null, linkedNumbers: Array<String>? = null): Intent =
                Intent(context, LinkProductionActivity::class.java)
                        .putExtra("orderId", orderId)
                        .putExtra("linkedIds", linkedIds)
                        .putExtra("linkedNumbers", linkedNumbers)
    }

    private var orderId = 0L
    private val linked = mutableListOf<ProductionBean>()
    private val found = mutableListOf<ProductionBean>()
    private val selectedIds = mutableSetOf<Long>()
    private val linkWorker by lazy { LinkWorker(this) }
    private val disconnectWorker by lazy { DisconnectWorker(this) }
    private lateinit var progressDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.link_production_activity)
        orderId = intent.getLongExtra("orderId", 0L)
        val numbers = intent.getStringArrayExtra("linkedNumbers")
        // Example: ids [5, 9] with numbers ["P1"] give beans (5, "P1") and (9, ""), since a
        // missing number becomes blank.
        intent.getLongArrayExtra("linkedIds")?.forEachIndexed { i, id -> linked.add(ProductionBean(id, numbers?.getOrNull(i) ?: "", "")) }
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        progressDialog = ProgressDialog(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // The search action stores the typed number and restarts from the first page; every editor
        // action returns true and is consumed, searching or not.
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                linkWorker.setearchNumber(etSearch.text.toString())
                linkWorker.refresh()
            }
            true
        }
        btLink.setOnClickListener { link() }
        // Requests the next page; the callback appends its results because pageNum is no longer 1.
        tvMore.setOnClickListener { linkWorker.loadData() }
        linkWorker.initParam { success, data, msg ->
            if (success) {
                if (linkWorker.pageNum == 1L) found.clear()
                // A found order that is already linked is left out, so it cannot be offered for
                // linking twice.
                data?.filter { bean -> linked.none { it.id == bean.id } }?.let { found.addAll(it) }
                // Example: with a pageSize of 20, a page of 13 hides More. The raw page size is
                // compared, before the linked orders are removed.
                tvMore.visibility = if ((data?.size ?: 0) < linkWorker.pageSize) View.GONE else View.VISIBLE
                adapter.notifyDataSetChanged()
            } else {
                ToastUtil.show(this, msg)
            }
        }
        linkWorker.refresh()
    }

    private fun link() {
        if (selectedIds.isEmpty()) {
            ToastUtil.show(this, "请选择生产单")
            return
        }
        progressDialog.show()
        // selectedIds is copied into an ArrayList, so the request gets a list and not the live
        // set.
        linkWorker.LinkProduction(orderId, ArrayList(selectedIds)) { success, _, msg ->
            progressDialog.dismiss()
            if (success) {
                ToastUtil.show(this, "关联成功")
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                ToastUtil.show(this, msg)
            }
        }
    }

    private fun disconnect(bean: ProductionBean) {
        AlertDialog.Builder(this).setMessage("确定取消关联生产单 [${bean.number}] ？")
                .setPositiveButton("确定") { _, _ ->
                    progressDialog.show()
                    // initParam is given the ids and the callback first, and only then is
                    // cancelLink called.
                    disconnectWorker.initParam(orderId, bean.id) { success, _, msg ->
                        progressDialog.dismiss()
                        if (success) {
                            // Only the local row is removed; the bean is the same instance that
                            // was bound, so remove finds it.
                            linked.remove(bean)
                            adapter.notifyDataSetChanged()
                            // RESULT_OK is set without finishing, so the caller learns of the
                            // change even if the user then backs out.
                            setResult(Activity.RESULT_OK)
                        } else {
                            ToastUtil.show(this, msg)
                        }
                    }
                    disconnectWorker.cancelLink()
                }.setNegativeButton("取消", null).show()
    }

    override fun onDestroy() {
        linkWorker.cancel()
        disconnectWorker.cancel()
        super.onDestroy()
    }

    /**
     * Linked orders first, then the orders found.
     */
    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // Positions below linked.size are linked rows, and the rest index into found after
        // subtracting linked.size.
        override fun getItemCount(): Int = linked.size + found.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.select_bill_staff_item, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val v = holder.itemView
            // Cleared first because rows are recycled: setting isChecked below would otherwise
            // fire the previous bean's listener and change the wrong id in selectedIds.
            v.cbSelect.setOnCheckedChangeListener(null)
            if (position < linked.size) {
                val bean = linked[position]
                v.tvName.text = "${bean.number}（已关联，点击取消）"
                // Linked rows hide the box, so a tap can only unlink them.
                v.cbSelect.visibility = View.GONE
                v.setOnClickListener { disconnect(bean) }
            } else {
                val bean = found[position - linked.size]
                v.tvName.text = bean.number
                v.cbSelect.visibility = View.VISIBLE
                v.cbSelect.isChecked = selectedIds.contains(bean.id)
                v.cbSelect.setOnCheckedChangeListener { _, checked -> if (checked) selectedIds.add(bean.id) else selectedIds.remove(bean.id) }
                // A tap on the row toggles the box, whose listener then updates selectedIds.
                v.setOnClickListener { v.cbSelect.toggle() }
            }
        }
    }
}
