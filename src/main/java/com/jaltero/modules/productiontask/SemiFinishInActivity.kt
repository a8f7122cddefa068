/*
 * Fetches the work in process of a work order through SemiFinishInWorker and flattens each
 * procedure's products into one editable list. It then submits the chosen quantities as one batch.
 * Each row's ownEdit holds the quantity typed for it: ItemHolder writes typing into it and submit
 * reads it, so the list items carry the input rather than the views. Submission first checks every
 * row against its wipQty and sends nothing while any row is over. After that, only positive
 * quantities go into the batch.
 */
package com.jaltero.modules.productiontask

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltero.BaseActivity
import com.jaltero.modules.productiontask.entities.ProductsPT
import com.jaltero.modules.productiontask.worker.SemiFinishInWorker
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import com.jaltero.widgets.ProgressDialog
import kotlinx.android.synthetic.main.activity_semi_finish_in.*
import kotlinx.android.synthetic.main.semi_finish_in_item.view.*
import java.math.BigDecimal

/**
 * 半成品入库: the work in process of a production bill, by procedure, applied into stock before the
 * bill is finished. Each quantity starts at what is in process and may not exceed it.
 */
class SemiFinishInActivity : BaseActivity() {

    companion object {
        fun newIntent(context: Context, workOrderId: Long): Intent =
                Intent(context, SemiFinishInActivity::class.java).putExtra("workOrderId", workOrderId)
    }

    private val worker by lazy { SemiFinishInWorker(this) }
    private val items = mutableListOf<ProductsPT>()
    private lateinit var progressDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_semi_finish_in)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        progressDialog = ProgressDialog(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        btSure.setOnClickListener { submit() }
        // The order id is set on the worker once; the fetch below passes no id.
        worker.initParam(intent.getLongExtra("workOrderId", 0L))
        progressDialog.show()
        worker.getApplyInInventory { success, list, msg ->
            progressDialog.dismiss()
            if (success) {
                items.clear()
                // All procedures' products go into one list, in the order received.
                list?.forEach { bean ->
                    bean.productsPTs.forEach {
                        // Only a row with no quantity yet is filled in, with its full WIP, so a
                        // value already on the bean stays.
                        if (it.ownEdit == null) it.ownEdit = it.wipQty
                        items.add(it)
                    }
                }
                adapter.notifyDataSetChanged()
                tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            } else {
                ToastUtil.show(this, msg)
            }
        }
    }

    private fun submit() {
        // Every row is re-evaluated, so a row corrected since the last attempt loses its tip. A
        // blank or unparsable entry counts as 0. With wipQty 5, an entry of 6 sets the tip and 5
        // does not.
        items.forEach { it.tip = (it.ownEdit ?: BigDecimal.ZERO) > it.wipQty }
        if (items.any { it.tip }) {
            // Redrawn so every flagged row shows its tip; nothing is sent while any row is over.
            adapter.notifyDataSetChanged()
            ToastUtil.show(this, "入库数量不能大于在制数量")
            return
        }
        // Zero and blank rows are left out, so entries 3, 0 and blank send just the 3. ownEdit is
        // non-null here, because null counts as zero and fails the filter.
        val params = items.filter { (it.ownEdit ?: BigDecimal.ZERO).signum() > 0 }
                .map { SemiFinishInWorker.BatchIn(it.productsPSectionId, it.ownEdit!!) }
        if (params.isEmpty()) {
            ToastUtil.show(this, "请输入入库数量")
            return
        }
        progressDialog.show()
        worker.batchIn(SemiFinishInWorker.BatchInParamers(ArrayList(params))) { success, _, msg ->
            progressDialog.dismiss()
            if (success) {
                ToastUtil.show(this, "入库成功")
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                ToastUtil.show(this, msg)
            }
        }
    }

    override fun onDestroy() {
        worker.cancel()
        super.onDestroy()
    }

    private val adapter = object : RecyclerView.Adapter<ItemHolder>() {
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
                ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.semi_finish_in_item, parent, false))

        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            holder.bind(items[position])
        }
    }

    /**
     * A typed quantity goes to the row the holder shows.
     */
    private class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var item: ProductsPT? = null

        init {
            // One watcher serves the holder for its whole life. It writes to whatever row item
            // points at, or nowhere while item is null.
            itemView.etQuantity.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Text that does not parse, such as an empty field or a lone ".", stores null,
                    // which submit treats as 0.
                    item?.ownEdit = s.toString().toBigDecimalOrNull()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        fun bind(bean: ProductsPT) {
            // setText below fires the watcher. With item null, it cannot write this row's text
            // into the row the holder showed before.
            item = null
            itemView.tvProcedure.text = bean.procedureName
            itemView.tvItem.text = bean.itemName
            itemView.tvWip.text = "在制数量：${bean.wipQty.toPlainString()}${bean.itemUnit}"
            itemView.etQuantity.setText(bean.ownEdit?.toPlainString() ?: "")
            itemView.tvTip.visibility = if (bean.tip) View.VISIBLE else View.GONE
            // Set last, so from here on typing updates this bean.
            item = bean
        }
    }
}
