/*
 * Shows a read-only list of string records handed over through the launching Intent, with a header
 * that displays how many there are. onCreate reads the extras first and then builds the views,
 * because the adapter is filled from the list read in getParam. The header is inflated lazily into
 * the recycler's header container, and pull-to-refresh is switched off because the data never
 * changes after launch.
 */
package com.jaltero.modules.procedure

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.jaltero.BaseActivity
import com.jaltero.modules.procedure.adapters.SnRecordsAdapterForDetail
import com.jaltero.newcore.R
import com.jaltero.widgets.RefreshRecyclerView
import kotlinx.android.synthetic.main.activity_need_process.*

import java.io.Serializable

class NeedProcessActivity : BaseActivity() {

    private var recordsList: List<String> = emptyList()
    private var snWorkReport: Int = 0

    /**
     * Inflated against the header container without attaching, so it gets that container's layout
     * params; it is first touched in initView, after setContentView has made refresh_recycler_view
     * available.
     */
    private val headerView by lazy {
        layoutInflater.inflate(R.layout.need_sn_header, refresh_recycler_view.headerContainer, false)
    }
    private val adapter by lazy { SnRecordsAdapterForDetail(this, 1) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_need_process)
        getParam()
        initView()
    }

    companion object {
        fun newInstance(context: Context, snRecordList: List<String>): Intent {
            return Intent(context, NeedProcessActivity::class.java).apply {
                // The cast fails at runtime if the concrete list passed in does not implement
                // Serializable.
                putExtra("snRecordList", snRecordList as Serializable)
            }
        }
    }

    private fun getParam() {
        // Expects the list stored under the same key by newInstance; snWorkReport falls back to 0
        // when that extra is absent.
        recordsList = intent.getSerializableExtra("snRecordList") as List<String>
        snWorkReport = intent.getIntExtra("snWorkReport", 0)
    }

    private fun initView() {
        setSupportActionBar(toolbar2)
        toolbar2?.title = "待报工SN列表"

        toolbar2?.setNavigationOnClickListener { finish() }

        // The header is registered before the adapter is attached.
        refresh_recycler_view.addHeaderView(headerView)
        refresh_recycler_view.setAdapter(adapter)
        adapter.setData(recordsList)
        refresh_recycler_view.setRefreshEnable(false)
        // The count comes from the list read at launch, so three records show "3" and an empty
        // list shows "0".
        headerView.findViewById<TextView>(R.id.tvSnCount).text = recordsList.size.toString()
    }
}
