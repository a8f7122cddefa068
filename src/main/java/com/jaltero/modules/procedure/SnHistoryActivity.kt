/*
 * Shows a processing task's records in two pager tabs. onCreate reads the launch extras, sets up
 * the toolbar and asks the worker for records for processingId. The callback then passes needQc
 * and the data to the worker's filterData together with two empty lists, and gives each list to
 * one of two lazily created fragments. The pager and tab strip are attached only after that. On
 * failure the loading view shows the error with a retry that reruns initData, and onDestroy
 * unbinds the worker.
 */
package com.jaltero.modules.procedure

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import com.jaltero.BaseActivity
import com.jaltero.newcore.R
import com.jaltero.modules.procedure.adapters.DetailPagerAdapter
import com.jaltero.modules.procedure.entities.SnRecordsBean
import com.jaltero.modules.procedure.workers.ProcessTaskHistoryWorker
import com.jaltero.util.ToastUtil
import com.jaltero.widgets.LoadingView
import com.ogaclejapan.smarttablayout.SmartTabLayout

class SnHistoryActivity : BaseActivity() {

    var processingId: Long = 0

    private var needQc = 0

    internal val adapter: DetailPagerAdapter by lazy {
        (DetailPagerAdapter(supportFragmentManager))
    }

    internal val worker: ProcessTaskHistoryWorker by lazy {
        (ProcessTaskHistoryWorker(this))
    }

    internal val qualifiedFragment: SnRecordFragment by lazy {
        (SnRecordFragment())
    }

    internal val unqualifiedFragment: SnRecordFragment by lazy {
        (SnRecordFragment())
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_procedure_task_detail)
        getParams()
        initView()
        initClick()
        initData()
    }

    /**
     * Both extras default to 0 when the intent lacks them; newIntent writes both keys.
     */
    private fun getParams() {
        processingId = intent.getLongExtra("processingId", 0)
        needQc = intent.getIntExtra("needQc", 0)
    }

    internal fun initData() {
        worker.getSnRecords(processingId, callback)
    }

    /**
     * Property initializers run at construction, so this lambda is set before onCreate calls
     * initData.
     */
    private val callback: (Boolean, String?, List<SnRecordsBean>?) -> Unit = { success, errorMsg, data ->
        if (success) {
            findViewById<LoadingView>(R.id.loading_view).dismiss()
            val qualifiedList = mutableListOf<SnRecordsBean>()
            val unqualifiedList = mutableListOf<SnRecordsBean>()
            // A null data list is treated as empty, so both tabs still appear with a count of 0.
            worker.filterData(qualifiedList, unqualifiedList, needQc, data ?: listOf())

            // A retry after a failure reuses the same two fragment instances.
            adapter.setFragments(qualifiedFragment, unqualifiedFragment)
            // needQc of 1 selects the first pair of tab titles; any other value selects the second
            // pair.
            if (needQc == 1) {
                adapter.setTitles("报工数 ${qualifiedList.size}", "检验数 ${unqualifiedList.size}")
            } else {
                adapter.setTitles("合格品 ${qualifiedList.size}", "次品 ${unqualifiedList.size}")
            }
            // This can run before the fragment has a view, because setData only touches the
            // fragment's adapter.
            qualifiedFragment.setData(qualifiedList, true)
            unqualifiedFragment.setData(unqualifiedList, false)
            // The adapter is attached only once data has arrived, so the pager stays empty while
            // loading.
            findViewById<ViewPager>(R.id.viewpager).adapter = adapter
            findViewById<SmartTabLayout>(R.id.viewpagertab).setViewPager(findViewById<ViewPager>(R.id.viewpager))
        } else {
            // A null errorMsg becomes an empty string; the retry lambda calls initData again.
            findViewById<LoadingView>(R.id.loading_view).fail(errorMsg ?: "") {
                initData()
            }
            ToastUtil.show(this, errorMsg)
        }
    }

    private fun initView() {
        //设置toolbar
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar3))
        supportActionBar?.title = "SN码列表"
        findViewById<Toolbar>(R.id.toolbar3).setNavigationOnClickListener { _ -> onBackPressed() }

    }

    private fun initClick() {
    }

    override fun onDestroy() {
        super.onDestroy()
        worker.unBind()
    }

    companion object {
        /**
         * needQc defaults to 0, which selects the second pair of tab titles in the callback.
         */
        fun newIntent(
            context: Context,
            processingId: Long?,
            needQc: Int = 0
        ): Intent {
            return Intent(
                context, SnHistoryActivity::class.java
            ).apply {
                putExtra("processingId", processingId)
                putExtra("needQc", needQc)
            }
        }
    }
}
