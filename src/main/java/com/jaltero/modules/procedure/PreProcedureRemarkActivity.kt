/*
 * Loads the remark details for one productsPSectionId through PreProcedureRemarkWorker and shows
 * them in a list. onCreate sets up the toolbar title, configures the adapter with the unit name
 * and snWorkReport value, attaches it, and only then starts loading. The worker reports back
 * through remarksCallback, which either hands the details to the adapter or shows a failure on the
 * loading view with a retry that runs the same load again.
 */
package com.jaltero.modules.procedure

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.google.firebase.analytics.FirebaseAnalytics
import com.jaltero.BaseActivity
import com.jaltero.bean.PreProcedureDetail
import com.jaltero.modules.procedure.adapters.PreProcedureRemarkAdapter
import com.jaltero.modules.procedure.workers.PreProcedureWorker
import com.jaltero.newcore.R
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.activity_pre_procedure_remark.*

class PreProcedureRemarkActivity : BaseActivity() {

    private var productsPSectionId: Long? = null
    var adapter: PreProcedureRemarkAdapter? = null
    private var worker: PreProcedureWorker? = null

    // On success the callback expects a non-null remark list, and on failure a non-null message.
    // The retry action calls loadData, which passes this same callback again.
    private val remarksCallback: (Boolean, String?, List<PreProcedureDetail>?) -> Unit = { success, message, remarks ->
        if (success) {
            loading_view.dismiss()
            adapter!!.setAll(remarks!!)
        } else {
            loading_view.fail(message!!) { loadData() }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_procedure_remark)
        setSupportActionBar(toolbar12)
        toolbar12.setNavigationOnClickListener { finish() }
        val title = intent.getStringExtra("title")
        supportActionBar!!.title = title
        // Bundle.getLong returns the default 0 when the extra is missing or was stored as null.
        productsPSectionId = intent.getLongExtra("productsPSectionId", 0)
        val unit = intent.getStringExtra("unit")


        worker = PreProcedureWorker(this)
        adapter = PreProcedureRemarkAdapter(this)
        adapter?.setSnWorkReport(intent.getIntExtra("snWorkReport",0))
        // Requires the unit extra to be non-null.
        adapter!!.setUnitName(unit!!)
        recycler_view.layoutManager = LinearLayoutManager(this)
        // A divider colour of 0 is fully transparent, so the decoration only adds spacing of
        // padding_divider between rows.
        recycler_view.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .sizeResId(R.dimen.padding_divider)
                .color(0)
                .build())
        recycler_view.adapter = adapter!!
        // Runs after the adapter has been created and attached, so the callback's adapter!! can be
        // resolved when results arrive.
        loadData()
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "前置工序备注信息", null)
    }

    fun loadData() {
        worker!!.loadData(productsPSectionId, remarksCallback)
    }

    companion object {

        /**
         * snWorkReport defaults to 0, and the adapter receives it through setSnWorkReport.
         */
        fun newIntent(context: Context, productsPSectionId: Long?, procedureName: String?, unit: String?, snWorkReport: Int = 0): Intent {
            val intent = Intent(context, PreProcedureRemarkActivity::class.java)
            intent.putExtra("productsPSectionId", productsPSectionId)
            intent.putExtra("title", procedureName)
            intent.putExtra("unit", unit)
            intent.putExtra("snWorkReport", snWorkReport)
            return intent
        }
    }
}
