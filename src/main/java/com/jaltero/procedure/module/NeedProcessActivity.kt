/*
 * Shows a read-only list of SN strings passed in through the launching Intent, with a header
 * showing how many there are. newInstance packs the list as an extra. onCreate sets the layout,
 * getParam reads the extras back, and initView wires the toolbar, attaches the lazily inflated
 * header and the adapter to the list, then fills both.
 */
package com.jaltero.procedure.module

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.TextView

import com.jaltero.ncui.list.NCListView
import com.jaltero.procedure.R
import com.jaltero.procedure.base.BaseActivity
import com.jaltero.procedure.module.adapter.SnRecordsAdapterForDetail

import java.io.Serializable

class NeedProcessActivity : BaseActivity() {

    companion object {
        fun newInstance(context: Context, snRecordList: List<String>): Intent {
            return Intent(context, NeedProcessActivity::class.java).apply {
                // The cast works only if the list's runtime class implements Serializable;
                // otherwise it throws ClassCastException.
                putExtra("snRecordList", snRecordList as Serializable)
            }
        }
    }

    private var recordsList: List<String> = emptyList()
    private var snWorkReport: Int = 0

    private val headerView by lazy {
        layoutInflater.inflate(R.layout.pd_need_sn_header, findViewById<NCListView>(R.id.refresh_recycler_view).getHeaderContainer(), false)
    }

    private val adapter by lazy {
        SnRecordsAdapterForDetail(this,1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pd_activity_need_process)

        // getParam must run before initView, because initView hands recordsList to the adapter and
        // counts it for the header.
        getParam()
        initView()
    }

    private fun getParam() {
        recordsList = intent.getSerializableExtra("snRecordList") as List<String>
        snWorkReport = intent.getIntExtra("snWorkReport", 0)
    }

    private fun initView() {
        setSupportActionBar(findViewById(R.id.toolbar2))
        findViewById<Toolbar>(R.id.toolbar2)?.title = "待报工SN列表"
        findViewById<Toolbar>(R.id.toolbar2)?.setNavigationOnClickListener { finish() }

        findViewById<NCListView>(R.id.refresh_recycler_view).addHeaderView(headerView)
        findViewById<NCListView>(R.id.refresh_recycler_view).adapter = adapter
        adapter.setData(recordsList)

        findViewById<NCListView>(R.id.refresh_recycler_view).isEnabled = false

        // The header shows the list size as text, so three records show "3" and an empty list
        // shows "0".
        headerView.findViewById<TextView>(R.id.tvSnCount).text = "" + recordsList.size
    }


}
