/*
 * Lets the user pick a machine from an indexed list or from search results, then returns that
 * choice to the caller. onCreate reads the launch extras and gives the preselected machine id to
 * both adapters. It then binds the worker with machinesCb and loads the list. Searches go through
 * the worker with resultCb instead. Each callback fills its own adapter and shows or hides the
 * empty text. A click in either list finishes with RESULT_OK.
 */
package com.jaltero.procedure.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import com.jaltero.ncui.utils.showToast
import com.jaltero.procedure.R
import com.jaltero.procedure.module.adapter.MachineAdapter
import com.jaltero.procedure.module.adapter.MachineResultAdapter
import com.jaltero.procedure.module.entities.MachineItem
import com.jaltero.procedure.module.widgets.indexSection.IndexRecyclerView
import com.jaltero.procedure.module.worker.MachineWorker

class SelectUpdateMachineActivity : IndexSearchActivity(), MachineAdapter.OnAdapterItemActionListener {

    /**
     * Taken from the launch intent and sent back unchanged with the result. It stays -1 when the
     * extra is absent.
     */
    private var index: Int = -1

    internal val worker: MachineWorker by lazy { MachineWorker(this) }

    internal val adapter: MachineAdapter by lazy { MachineAdapter(this) }
    private val resultAdapter: MachineResultAdapter by lazy { MachineResultAdapter(this) }

    /**
     * Handles the full list. On failure, onFailed gets a retry lambda that reloads the data. On
     * success, a null or empty list shows the empty text and hides the index side bar, since there
     * is nothing to index.
     */
    private val machinesCb: (Boolean, String?, List<MachineItem>?) -> Unit = { success, message, data ->
        if (success) {
            onSuccess()
            adapter.setData(data)
            if (data.isNullOrEmpty()) {
                showEmptyText("没有符合条件的设备")
                hideIndexSideBar()
            } else {
                hideEmptyText()
                showIndexSideBar()
            }
        } else {
            onFailed(message) { worker.loadData() }
        }
    }

    /**
     * Handles search results. A failure only shows a toast with no retry, and the index side bar
     * is not touched here.
     */
    private val resultCb: (Boolean, String?, List<MachineItem>?) -> Unit = { success, message, data ->
        if (success) {
            resultAdapter.setData(data)
            if (data.isNullOrEmpty()) {
                showEmptyText("无结果")
            } else {
                hideEmptyText()
            }
        } else {
            showToast(this, "$message")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.title = "设备"

        val procedurePSectionId = intent.getLongExtra("procedurePSectionId", 0)
        val staffId = intent.getLongExtra("staffId", 0)
        val selectMachineId = intent.getLongExtra("selectMachineId", 0)
        index = intent.getIntExtra("index", -1)
        adapter.selectMachineId = selectMachineId
        adapter.listener = this
        resultAdapter.setListener(this)
        resultAdapter.setSelectMachineId(selectMachineId)
        // loadData takes no callback, so this load and later reloads rely on the ids and
        // machinesCb bound here.
        worker.bind(procedurePSectionId, staffId, machinesCb)
        worker.loadData()
    }

    override fun onDestroy() {
        worker.unBind()
        super.onDestroy()
    }

    override fun beginSearch(query: String?) {
        worker.search(query, resultCb)
    }

    override fun onItemClick(value: MachineItem) {
        val data = Intent()
        data.putExtra("machine", value)
        // The index received at launch is sent back beside the machine.
        data.putExtra("index", index)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    companion object {
        fun newIntent(context: Context, taskId: Long?, staffId: Long?, selectMachineId: Long?, index: Int? = null): Intent {
            val intent = Intent(context, SelectUpdateMachineActivity::class.java)
            intent.putExtra("procedurePSectionId", taskId)
            intent.putExtra("staffId", staffId)
            intent.putExtra("selectMachineId", selectMachineId)
            intent.putExtra("index", index)
            return intent
        }
    }

    override fun onInitSearchResult(recyclerView: RecyclerView) {
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .sizeResId(R.dimen.line)
                .colorResId(R.color.line)
                .build())
        recyclerView.adapter = resultAdapter
    }

    override fun onInitIndexList(recyclerView: IndexRecyclerView) {
        // Pull-to-refresh calls the same loadData, so its result also arrives through machinesCb.
        recyclerView.setOnRefresh {
            worker.loadData()
        }
        recyclerView.adapter = adapter
    }
}
