/*
 * Lets the user pick one staff member from an indexed, searchable list and returns that choice to
 * the caller as the activity result. The list comes from one of two sources, chosen by which
 * newIntent built the intent: a group and filter loaded through StaffWorker, or operators passed
 * in directly. Load results come back through staffsCb and fill the index list. Search results
 * come back through resultCb and fill a separate result list. The worker is bound with the
 * callback in onCreate and unbound in onDestroy.
 */
package com.jaltero.procedure.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import com.jaltero.ncui.list.NCListView
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import com.jaltero.ncui.utils.showToast
import com.jaltero.procedure.R
import com.jaltero.procedure.module.adapter.StaffsAdapter
import com.jaltero.procedure.module.adapter.StaffsResultAdapter
import com.jaltero.procedure.module.entities.Staff
import com.jaltero.procedure.module.widgets.indexSection.IndexRecyclerView
import com.jaltero.procedure.module.worker.StaffWorker

class SelectUpdateStaffsActivity : IndexSearchActivity(), StaffsAdapter.OnAdapterItemActionListener {

    companion object {
        /**
         * Builds the intent for the loading path; filterIds is stored only when groupId is null,
         * but dataBundle is always attached, so onCreate never finds it missing on this path.
         */
        fun newIntent(context: Context, groupId: Long?, selectStaffId: Long?,isQc:Boolean,filterIds: List<Long>? = null, userData: Bundle? = null): Intent {
            return Intent(context, SelectUpdateStaffsActivity::class.java).apply {
                putExtra("groupId", groupId)
                putExtra("selectStaffId", selectStaffId)
                putExtra("isQc", isQc)
                if (userData != null) {
                    putExtra("userData", userData)
                }
                val bundle = Bundle()
                if (groupId == null && filterIds != null) {
                    bundle.putLongArray("filterIds",filterIds.toLongArray())
                }
                putExtra("dataBundle", bundle)
            }
        }

        /**
         * Builds the intent for the pre-supplied path; it attaches no dataBundle, so it only leads
         * to a list when noGroupId is true.
         */
        fun newIntent(
            context: Context,
            availableOperator: ArrayList<Staff>,
            noGroupId:Boolean
        ): Intent {
            return Intent(context, SelectUpdateStaffsActivity::class.java).apply {
                putParcelableArrayListExtra("availableOperators",availableOperator)
                putExtra("noGroupId", noGroupId)
            }
        }
    }

    internal val worker: StaffWorker by lazy { StaffWorker(this) }
    internal val adapter: StaffsAdapter by lazy { StaffsAdapter(this) }
    private val resultAdapter: StaffsResultAdapter by lazy { StaffsResultAdapter(this) }

    /**
     * Handles load results; on failure, onFailed receives a retry lambda that reloads with the
     * isQc flag read again from the intent.
     */
    private val staffsCb: (Boolean, String?, List<Staff>?) -> Unit = { success, error, staffs ->
        if (success) {
            onSuccess()
            adapter.setData(staffs)

            // A null or empty result shows the empty-list message and hides the side index, since
            // there is nothing to index.
            if (staffs.isNullOrEmpty()) {
                showEmptyText("没有符合条件报工人")
                hideIndexSideBar()
            } else {
                hideEmptyText()
                showIndexSideBar()
            }
        } else {
            onFailed(error) { worker.loadData(intent.getBooleanExtra("isQc", false)) }
            this@SelectUpdateStaffsActivity.showToast("$error")
        }
    }

    /**
     * Handles search results, which go to resultAdapter rather than the index adapter; on failure
     * only a toast is shown.
     */
    private val resultCb: (Boolean, String?, List<Staff>?) -> Unit = { success, error, staff ->
        if (success) {
            resultAdapter.setData(staff)
            if (staff.isNullOrEmpty()) {
                showEmptyText("无结果")
            } else {
                hideEmptyText()
            }
        } else {
            this@SelectUpdateStaffsActivity.showToast("$error")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.setTitle("报工人")
        // A missing or null groupId or selectStaffId reads as 0.
        val groupId = intent.getLongExtra("groupId", 0)
        val selectedStaff = intent.getLongExtra("selectStaffId", 0)
        val bundle = intent.getBundleExtra("dataBundle")
        val isQc = intent.getBooleanExtra("isQc",false)
        val noGroupId = intent.getBooleanExtra("noGroupId",false)
        // Both adapters get the same selected id and listener, so the selection looks the same and
        // clicks behave the same in the index list and in search results.
        adapter.selectStaffId = selectedStaff
        adapter.listener = this
        resultAdapter.listener = this
        resultAdapter.selectStaffId = selectedStaff


        if (noGroupId){
            // Operators are passed in directly, so nothing is loaded and the list can't be refreshed
            onSuccess()
            val staffs: ArrayList<Staff> = intent.getParcelableArrayListExtra("availableOperators")
            val recyclerView = findViewById<NCListView>(R.id.refresh_recycler_view)
            recyclerView.isEnabled = false
            adapter.setData(staffs)
            // Hands the passed list to the worker as well as the adapter.
            worker.setStaffList(staffs)
            if (staffs.isEmpty()) {
                showEmptyText("没有符合条件报工人")
                hideIndexSideBar()
            } else {
                hideEmptyText()
                showIndexSideBar()
            }
        }else{
            // Loading starts only after bind, since bind is what registers staffsCb to receive the
            // result.
            if (bundle != null){
                val filterIds = bundle.getLongArray("filterIds")
                worker.bind(groupId, filterIds, staffsCb)
                worker.loadData(isQc)
            }
        }

    }

    override fun onDestroy() {
        // Unbinds before super so that a later callback does not reach the destroyed activity.
        worker.unBind()
        super.onDestroy()
    }

    override fun onItemClick(value: Staff) {
        val intent = Intent()
        intent.putExtra("staff", value)
        // Echoes back the caller's userData, if any, so the caller can match this result to its
        // request.
        intent.putExtra("userData", getIntent().getBundleExtra("userData"))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onInitSearchResult(recyclerView: RecyclerView) {
        recyclerView.apply {
            addItemDecoration(HorizontalDividerItemDecoration.Builder(this@SelectUpdateStaffsActivity)
                .sizeResId(R.dimen.line).colorResId(R.color.line).build())
            adapter = resultAdapter
        }
    }

    override fun onInitIndexList(recyclerView: IndexRecyclerView) {
        recyclerView.apply {
            // A pull-to-refresh reloads with the same isQc flag used at start.
            setOnRefresh { worker.loadData(this@SelectUpdateStaffsActivity.intent.getBooleanExtra("isQc", false)) }
            adapter = this@SelectUpdateStaffsActivity.adapter
        }
    }

    override fun beginSearch(query: String?) {
        // Delegates to the worker, which reports back through resultCb.
        worker.search(query, resultCb)
    }

}
