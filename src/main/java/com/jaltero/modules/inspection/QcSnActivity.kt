/*
 * Shows a list of SN strings handed over in an Intent, with a header row that gives their count
 * under a label chosen by a numeric type. newIntent writes the "snList" and "type" extras, and
 * onCreate reads them back. onCreate then builds the header, fills the adapter and attaches both
 * to the header-capable recycler view.
 */
package com.jaltero.modules.inspection

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.widget.TextView
import com.jaltero.BaseActivity
import com.jaltero.modules.inspection.adapters.SnRecordAdapter
import com.jaltero.newcore.R
import com.jaltero.ncui.list.hf.HeaderAndFooterRecyclerView
import kotlinx.android.synthetic.main.activity_procurement_sn.*

class QcSnActivity : BaseActivity() {

    // Created on first access, which is the setData call in onCreate, and bound to this activity
    // as its context.
    private val adapter: SnRecordAdapter by lazy { SnRecordAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_procurement_sn)
        setSupportActionBar(toolbar25 as Toolbar)
        supportActionBar!!.title = "SN码列表"
        toolbar25.setNavigationOnClickListener { finish() }

        val snList = intent.getStringArrayListExtra("snList") as List<String>
        // A missing "type" extra defaults to 0, so the header is labelled as for type 0.
        val type = intent.getIntExtra("type", 0)
        // The header is inflated against the recycler's header container with attachToRoot false,
        // so it gets layout params from that container but is only added later by addHeaderView.
        val header = layoutInflater.inflate(
            R.layout.sn_record_header_view,
            (recycler_view as HeaderAndFooterRecyclerView).headerContainer,
            false
        ) as TextView

        // Types 0 and 1 keep the toolbar title set above, while 2 and 3 replace it; any other
        // value leaves the header text unset. For example, type 3 with four SNs shows "待检验  4".
        when (type) {
            0 -> header.text = "合格品  ${snList.size}"
            1 -> header.text = "次品  ${snList.size}"
            2 -> {
                supportActionBar!!.title = "报工SN列表"
                header.text = "待报工  ${snList.size}"
            }
            3 -> {
                supportActionBar!!.title = "待检验SN列表"
                header.text = "待检验  ${snList.size}"
            }
        }

        adapter.setData(snList)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.addHeaderView(header)
        recycler_view.adapter = adapter
    }

    companion object {
        /**
         * The extra keys here must match the ones onCreate reads.
         */
        fun newIntent(context: Context, snList: List<String>, type: Int): Intent {
            return Intent(context, QcSnActivity::class.java).apply {
                putStringArrayListExtra("snList", snList as ArrayList<String>?)
                putExtra("type", type)
            }
        }
    }
}
