/*
 * Lists the machines of one procedure task and lets the user change a machine's status or open its
 * records. The two section ids can arrive through setData before or after the view exists. load
 * runs from onActivityCreated, and again from setData once a view exists; it does nothing while
 * productsPSectionId is null. The worker is bound with a callback that feeds the adapter, so
 * loadData after a status update refreshes the same list. onDestroyView unbinds the worker and
 * stops the adapter's timer.
 */
package com.jaltero.modules.procedure

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltero.modules.procedure.adapters.ProcedureMachineAdapter
import com.jaltero.modules.procedure.widgets.ProcedureMachineStatusDialog
import com.jaltero.modules.procedure.workers.ProcedureMachineWorker
import com.jaltero.newcore.R
import com.jaltero.procedure.module.ProcedureMachineOperateRecordActivity
import com.jaltero.util.ToastUtil
import kotlinx.android.synthetic.main.fragment_procedure_machine.*

/**
 * "设备" tab of the task detail: the machines working on one procedure task, their status and
 * latest operation records. setData may come before or after the view exists.
 */
class ProcedureMachineFragment : Fragment(), ProcedureMachineAdapter.OnAdapterItemActionListener {
    private var procedurePSectionId: Long? = null
    private var productsPSectionId: Long? = null
    // Both lazy values need the fragment attached, because context!! throws when context is null.
    private val worker by lazy { ProcedureMachineWorker(context!!) }
    private val adapter by lazy { ProcedureMachineAdapter(context!!) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_procedure_machine, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        recycler_view.layoutManager = LinearLayoutManager(context!!)
        adapter.listener = this
        recycler_view.adapter = adapter
        load()
    }

    private fun load() {
        if (productsPSectionId == null) return
        // bind runs on every load with the current ids, so a second setData rebinds with the new
        // pair before loading.
        worker.bind(procedurePSectionId, productsPSectionId) { success, message, data ->
            if (success) {
                // A null result reaches the adapter as a null list.
                adapter.setData(data?.toMutableList())
            } else {
                ToastUtil.show(context!!, message)
            }
        }
        worker.loadData()
    }

    override fun onDestroyView() {
        worker.unBind()
        adapter.stopTimer()
        super.onDestroyView()
    }

    fun setData(procedurePSectionId: Long?, productsPSectionId: Long?) {
        this.procedurePSectionId = procedurePSectionId
        this.productsPSectionId = productsPSectionId
        if (view != null) {
            load()
        }
    }

    override fun onMachineActionClick(machineId: Long, status: Int) {
        // The status change is sent only after the dialog is confirmed, with the comment entered
        // there. A success reloads through the callback already bound.
        ProcedureMachineStatusDialog(context!!).show("确定更新设备状态吗？") { comment ->
            worker.updateMachineStatus(machineId, status, comment) { success, message ->
                if (success) worker.loadData() else ToastUtil.show(context!!, message)
            }
        }
    }

    override fun onMoreRecordClick(machineId: Long) {
        startActivity(ProcedureMachineOperateRecordActivity.newIntent(context!!, machineId, procedurePSectionId, productsPSectionId))
    }

    override fun gotoProcedureTask(procedurePSectionId: Long, productionOrderId: Long, itemId: String) {
        startActivity(ProcedureTaskDetailActivity.newIntent(context!!, procedurePSectionId, productionOrderId, itemId))
    }
}
