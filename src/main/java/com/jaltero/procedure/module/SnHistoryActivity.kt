/*
 * Loads SN records for one processing task and shows them split into two tabs. onCreate reads
 * processingId and needQc from the intent, sets up the toolbar and asks the worker for records.
 * The callback splits them with filterData by needQc, fills two SnRecordFragment pages and binds
 * the pager and tab strip. A failure offers a retry that repeats the request, and onDestroy
 * unbinds the worker.
 */
package com.jaltero.procedure.module

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import com.jaltero.ncui.holderpage.LoadingPage
import com.jaltero.ncui.utils.showToast
import com.jaltero.procedure.R
import com.jaltero.procedure.base.BaseActivity
import com.jaltero.procedure.module.adapter.CommFragmentPagerAdapter
import com.jaltero.procedure.module.entities.SnRecordsBean
import com.jaltero.procedure.module.worker.ProcessTaskHistoryWorker
import com.ogaclejapan.smarttablayout.SmartTabLayout

class SnHistoryActivity : BaseActivity() {
    companion object {
        /**
         * A null processingId is read back as 0 by getIntentParams.
         */
        fun newIntent(context: Context, processingId: Long?, needQc: Int = 0): Intent {
            val intent = Intent(context, SnHistoryActivity::class.java)
            intent.putExtra("processingId", processingId)
            intent.putExtra("needQc", needQc)
            return intent
        }
    }

    /**
     * The adapter and both fragments are created once and reused on every successful load,
     * including after a retry.
     */
    private val adapter by lazy { CommFragmentPagerAdapter(supportFragmentManager) }
    private val worker by lazy { ProcessTaskHistoryWorker(this) }
    private val qualifiedFragment by lazy { SnRecordFragment() }
    private val unqualifiedFragment by lazy { SnRecordFragment() }
    /**
     * Read from the intent; it is 0 when the extra is missing.
     */
    var processingId: Long = 0L
    internal var needQc = 0 //需要区分质检，0 不需要 1 需要

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pd_activity_procedure_task_detail)
        // getIntentParams must run before initData, which sends processingId.
        getIntentParams()
        initView()
        initClick()
        initData()
    }

    /**
     * Receives the worker's result, where complete selects the success branch. A null data list is
     * treated as empty, so both tabs still appear with a count of 0.
     */
    private val callback = { complete: Boolean, errorMsg: String?, data: List<SnRecordsBean>? ->
        if (complete) {
            findViewById<LoadingPage>(R.id.loading_view).dismiss()
            val qualified = ArrayList<SnRecordsBean>()
            val unqualified = ArrayList<SnRecordsBean>()
            // filterData fills the two new lists in place, and needQc is passed along to it.
            worker.filterData(qualified, unqualified, needQc, data ?: emptyList())
            adapter.setFragments(qualifiedFragment, unqualifiedFragment)
            // needQc 1 picks the first title pair and any other value picks the second; each title
            // ends with its list's size.
            if (needQc == 1) {
                adapter.setTitles("报工数 ${qualified.size}", "检验数 ${unqualified.size}")
            } else adapter.setTitles("合格品 ${qualified.size}", "次品 ${unqualified.size}")
            qualifiedFragment.setData(qualified, true)
            unqualifiedFragment.setData(unqualified, false)
            findViewById<ViewPager>(R.id.viewpager).adapter = adapter
            findViewById<SmartTabLayout>(R.id.viewpagertab).setViewPager(findViewById<ViewPager>(R.id.viewpager))
        } else {
            // The loading page shows the error, using empty text for null, and its retry action
            // calls initData again.
            findViewById<LoadingPage>(R.id.loading_view).fail(errorMsg ?: "") {
                initData()
            }
            showToast(this, "" + errorMsg)
        }
    }

    private fun getIntentParams() {
        this.processingId = intent.getLongExtra("processingId", 0)
        this.needQc = intent.getIntExtra("needQc", 0)
    }

    private fun initClick() {

    }

    /**
     * Sends processingId to the worker; results come back through callback.
     */
    internal fun initData() {
        worker.getSnRecords(processingId, callback)
    }

    private fun initView() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar3))
        supportActionBar?.title = "SN码列表"
        findViewById<Toolbar>(R.id.toolbar3).setNavigationOnClickListener { onBackPressed() }
    }

    /**
     * Unbinds the worker once the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        worker.unBind()
    }
}
