/*
 * Displays remarks for one products section in a list, loaded through PreProcedureWorker when the
 * screen opens. newIntent packs the section id, title, unit and snWorkReport as extras. onCreate
 * reads them back, sets up the adapter and RecyclerView, then calls loadData. The worker replies
 * through remarksCallback, which either fills the adapter or shows a failure whose retry calls
 * loadData again.
 */
package com.jaltero.procedure.module

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import com.jaltero.procedure.R
import com.jaltero.procedure.base.BaseActivity
import com.jaltero.procedure.module.adapter.PreProcedureRemarkAdapter
import com.jaltero.procedure.module.entities.PreProcedureDetail
import com.jaltero.procedure.module.worker.PreProcedureWorker

import kotlinx.android.synthetic.main.procedure_activity_pre_procedure_remark.*

import java.io.Serializable

class PreProcedureRemarkActivity : BaseActivity() {
    companion object {
        fun newIntent(context: Context, productsPSectionId: Long?, procedureName: String?, unit: String?, snWorkReport: Int = 0): Intent {
            val intent = Intent(context, PreProcedureRemarkActivity::class.java)
            intent.putExtra("productsPSectionId", productsPSectionId as Serializable?)
            intent.putExtra("title", procedureName)
            intent.putExtra("unit", unit)
            intent.putExtra("snWorkReport", snWorkReport)
            return intent
        }
    }

    private var productsPSectionId: Long? = null
    private var worker: PreProcedureWorker? = null
    private var adapter: PreProcedureRemarkAdapter? = null

    /**
     * On success, list must be non-null or the !! throws. On failure, errMsg must be non-null. The
     * retry reloads with the same section id and this same callback.
     */
    private val remarksCallback: (Boolean, String?, List<PreProcedureDetail>?) -> Unit = { state, errMsg, list ->
        when (state) {
            true -> {
                loading_view.dismiss()
                adapter!!.setAll(list!!)
            }
            false -> {
                loading_view.fail(errMsg!!) { loadData() }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.procedure_activity_pre_procedure_remark)
        setSupportActionBar(toolbar12)
        toolbar12.setNavigationOnClickListener { finish() }

        val title = intent.getStringExtra("title")
        supportActionBar!!.setTitle(title)

        // A null id passed to newIntent stores no value, so it is read back here as the default 0
        // rather than null.
        productsPSectionId = intent.getLongExtra("productsPSectionId", 0)
        val unit = intent.getStringExtra("unit")
        worker = PreProcedureWorker(this)
        adapter = PreProcedureRemarkAdapter(this)
        adapter?.setSnWorkReport(intent.getIntExtra("snWorkReport", 0))
        adapter!!.unitName = unit
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.addItemDecoration(HorizontalDividerItemDecoration.Builder(this).sizeResId(R.dimen.padding_divider).color(0).build())
        recycler_view.adapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Worker and adapter are created above before this first load, since loadData and the
        // callback dereference them with !!.
        loadData()
    }

    fun loadData() {
        worker!!.loadData(productsPSectionId, remarksCallback)
    }
}
