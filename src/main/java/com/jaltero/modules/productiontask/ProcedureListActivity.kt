/*
 * Shows a list of procedures built from the ProductTask list passed in through newIntent, and
 * opens a detail screen for whichever one the user taps. initParams reads the extras once, then
 * initView binds them to ProcedureListAdapter. The ProcessTask list is kept only to find the task
 * matching a tapped procedure name, and the set id, bill state and bill id are only passed on to
 * the detail screen. When that screen returns RESULT_OK, this one passes RESULT_OK up to its own
 * caller and closes.
 */
package com.jaltero.modules.productiontask

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.jaltero.BaseActivity
import com.jaltero.bean.ProcessTask
import com.jaltero.modules.productiontask.adapter.ProcedureListAdapter
import com.jaltero.modules.productiontask.entities.ProductTask
import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.activity_edit_tag.*

//工序列表
open class ProcedureListActivity : BaseActivity() {
    // Created in initView, so setUnit or anything else that touches it before then throws.
    lateinit var mAdapter: ProcedureListAdapter

    // Source of the rows the adapter shows. It may be null, and initView turns null into an empty
    // list.
    private var mProductTaskList: List<ProductTask>? = null
    // Used only to look up the ProcessTask whose procedure name matches a tapped row.
    private var mProcessTasks: List<ProcessTask>? = null
    private var mUseDateHour = 0
    // This id, and the bill state and bill id below, are not used here except to pass on to
    // ProcedureDetailActivity.
    private var mProcedureSetId: Long = 0L
    private var mBillState = 0
    private var mBillId: Long = 0L

    private var mSortProcessTasks = mutableListOf<ProductTask>()
    private var mDueDate = ""  // 工单预计完成时间
    private var mUnit = ""



    // Delegates straight to the adapter, so initView must have set mAdapter first.
    fun setUnit(x: String) {
        mAdapter.setUnit(x)
    }

    companion object {
        /**
         * Request code for the detail screen; onActivityResult reacts only to this code.
         */
        const val CODE_REFRESH = 0

        fun newIntent(context: Context, productTaskList: List<ProductTask>?, processTasks: List<ProcessTask>?,
                      useDateHour: Int? = 0, procedureSetId: Long?, billState: Int, billId: Long?,
                      dueDate: String): Intent {
            val intent = Intent(context, ProcedureListActivity::class.java)
            // The as? cast gives null when the list passed in is not an ArrayList, so the extra is
            // stored as null and initParams reads back null.
            intent.putParcelableArrayListExtra("productTaskList", productTaskList as? ArrayList<ProductTask>)
            intent.putParcelableArrayListExtra("processTasks", processTasks as? ArrayList<ProcessTask>)
            intent.putExtra("useDateHour", useDateHour)
            // A null id arrives in initParams as the default 0L.
            intent.putExtra("procedureSetId", procedureSetId)
            intent.putExtra("billState", billState)
            intent.putExtra("billId", billId)
            intent.putExtra("dueDate", dueDate)
            return intent
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView because toolbar and recyclerView come from it.
        // initParams must also run first so that initView has the extras to hand to the adapter.
        setContentView(R.layout.activity_edit_tag)
        initParams()
        initView()
    }

    // Open so a subclass can read its own extras. initView still expects the fields filled in
    // here.
    open fun initParams() {
        mProductTaskList = intent.getParcelableArrayListExtra("productTaskList")
        mProcessTasks = intent.getParcelableArrayListExtra("processTasks")
        mUseDateHour = intent.getIntExtra("useDateHour", 0)
        mProcedureSetId = intent.getLongExtra("procedureSetId", 0L)
        mBillState = intent.getIntExtra("billState", 0)
        mBillId = intent.getLongExtra("billId", 0L)
        // Expects a dueDate extra, which newIntent always sets.
        mDueDate = intent.getStringExtra("dueDate")
    }

    fun initView() {
        setSupportActionBar(toolbar)
        toolbar.title = "工序列表"
        toolbar.setNavigationOnClickListener {
            finish()
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = ProcedureListAdapter(this)
        recyclerView.adapter = mAdapter
        setUnit("")
        // A null task list is shown as an empty list, but showEmptyLayout below still receives the
        // original, possibly null, value.
        mAdapter.setData(mProductTaskList ?: emptyList(), mUseDateHour, mDueDate)
        showEmptyLayout(mProductTaskList)

        setAdapterOnItemClick()
    }


    /**
     * 点击每个工序的listener
     */
    open fun setAdapterOnItemClick() {
        // Blank names are ignored. Otherwise the first ProcessTask whose procedure name equals the
        // tapped name is opened, so when names repeat the later tasks are never reached. No match,
        // or a null task list, does nothing.
        mAdapter.setOnItemClickListener { procedureName ->
            if (procedureName.isNotBlank()) {
                val processTask = mProcessTasks?.firstOrNull { task ->
                    val procedure = task.procedure
                    procedure.procedureName == procedureName
                }
                processTask?.let {
                    // Started for a result so that onActivityResult can close this list when the
                    // detail screen reports success.
                    startActivityForResult(ProcedureDetailActivity.newInstance(this, processTask, mProcedureSetId,
                            mBillState, mBillId), CODE_REFRESH)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //工序详情返回成功
        if (requestCode == CODE_REFRESH && resultCode == Activity.RESULT_OK) {
            // Passes success up to the screen that opened this list, then closes this one.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }


    // Does nothing here. Subclasses override it to show an empty state for a null or empty list.
    open fun showEmptyLayout(data: List<ProductTask>?) {
    }
}
