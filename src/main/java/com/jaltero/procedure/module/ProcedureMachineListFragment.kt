/*
 * Shows a paged, pull-to-refresh list of machines for one procedure, with a header showing a total
 * quantity. A ProcedureMachineTaskWorker fetches the data, and its results come back through
 * taskResultCb, which is installed as the worker's machinesCb before the first refresh. On success
 * the callback replaces the list for page 0 or appends to it, ends refreshing, and updates the
 * header total; on failure it shows a retryable error. Tapping a machine opens its detail screen
 * for a result, and returning from that screen reloads the list.
 */
package com.jaltero.procedure.module

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import com.jaltero.procedure.R
import com.jaltero.procedure.module.adapter.ProcedureMachinesAdapter
import com.jaltero.procedure.module.entities.MachineTaskEntity
import com.jaltero.procedure.module.entities.MachineTaskInfo
import com.jaltero.procedure.module.entities.MachineTaskSet
import com.jaltero.procedure.module.worker.ProcedureMachineTaskWorker
import com.jaltero.procedure.utils.DataFormatUtil

import kotlinx.android.synthetic.main.procedure_fragment_procedure_machine_list.*
import kotlinx.android.synthetic.main.procedure_task_header.view.*

class ProcedureMachineListFragment : Fragment(), ProcedureMachinesAdapter.OnAdapterActionListener {

    // Request code for the detail screen. onActivityResult reloads whenever this code comes back,
    // whatever the resultCode is.
    private val REFRESH_RQUEST = 1

    var mHeaderView: View? = null

    // Both lazies dereference context!!, so they must first be touched while the fragment is
    // attached; onActivityCreated is their first use.
    private val mWorker: ProcedureMachineTaskWorker by lazy {
        ProcedureMachineTaskWorker(context!!)
    }

    private val mAdapter: ProcedureMachinesAdapter by lazy {
        ProcedureMachinesAdapter(context!!)
    }

    companion object {
        /**
         * The id is stored under "procedureId", the key that onActivityCreated reads back.
         */
        fun newInstance(procedureId: Long): ProcedureMachineListFragment {
            val params = Bundle()
            params.putLong("procedureId", procedureId)
            val fragment = ProcedureMachineListFragment()
            fragment.arguments = params
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.procedure_fragment_procedure_machine_list, container, false)

    private var mProcedureId: Long? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The callback must be set before the refresh below, or that result would have no
        // receiver.
        mWorker.machinesCb = taskResultCb

        // A fragment built without newInstance has no arguments and fails here.
        mProcedureId = arguments!!.getLong("procedureId")

        mWorker.initParam(mProcedureId!!)

        // The header is inflated against headerContainer only for its layout params; it is
        // attached by addHeaderView below.
        mHeaderView = layoutInflater.inflate(R.layout.procedure_task_header, refreshRecyclerView.headerContainer, false)

        refreshRecyclerView
                .setOnRefresh {
                    mWorker.refresh()
                }
                .setOnLoadData { mWorker.loadMachines(it) }
        refreshRecyclerView.addItemDecoration(
                HorizontalDividerItemDecoration
                        .Builder(context)
                        .sizeResId(R.dimen.margin_12)
                        .color(0).showLastDivider()
                        .build()
        )
        refreshRecyclerView.addHeaderView(mHeaderView!!)
        mAdapter.mListener = this
        // The cast is needed because setAdapter expects the generic ViewHolder type.
        refreshRecyclerView.setAdapter(mAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)

        mWorker.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here keeps a late result from reaching views that are already destroyed.
        mWorker.cancel()
    }

    private val taskResultCb: ((Boolean, String?, MachineTaskSet?) -> Unit) = { isSuccess, errMsg, machineTaskSet ->


        if (isSuccess) {
            loadingView.dismiss()
            // Page 0 means a fresh load, so old rows are dropped; later pages are appended.
            if (refreshRecyclerView.page == 0) {
                mAdapter.clear()
            }
            mAdapter.addData(machineTaskSet?.machineWorPtInfo)

            // A null set counts as 0 rows. Any page shorter than PAGE_SIZE is treated as the last
            // one.
            val size = machineTaskSet?.machineWorPtInfo?.size ?: 0

            if (size < ProcedureMachineTaskWorker.PAGE_SIZE) {
                refreshRecyclerView.endRefreshingWithNoMoreData()
            } else {
                refreshRecyclerView.endRefreshing()
            }

            mHeaderView!!.total_number_text.text = DataFormatUtil.formatDecimal(machineTaskSet?.totalIdeallyProductNum,
                    SystemConfigHelper.lengthOfQuantity)

        } else {
            // A failure is expected to carry a message. The retry action restarts from the first
            // page.
            loadingView.fail(errMsg!!, {
                mWorker.refresh()
            })
            refreshRecyclerView.endRefreshing()
        }
    }

    // This re-targets the worker and also updates mProcedureId, which onItemClick forwards to the
    // detail screen.
    fun setProductionId(production: Long) {
        mProcedureId = production
        mWorker.initParam(production)
        refreshRecyclerView.beginRefreshing()
        mWorker.refresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REFRESH_RQUEST) {
            refreshRecyclerView.beginRefreshing()
            mWorker.refresh()
        }
    }

    override fun onItemClick(value: MachineTaskInfo) {
        // 传递当前工单详情
        var selectPendingWorPt: MachineTaskEntity? = null
        // With no current work order, null is passed on. Otherwise the unit falls back from punit
        // to unit, then to "", and needQc and snWorkReport become true only when they equal 1.
        if (value.currentWorPt != null) {
            selectPendingWorPt = MachineTaskEntity(
                    value.currentWorPt!!.workOrderId,
                    value.currentWorPt!!.workOrderProcedureId,
                    value.currentWorPt!!.workOrderProcedureTaskId,
                    value.currentWorPt!!.workOrderNumber,
                    value.currentWorPt!!.item?.id,
                    value.currentWorPt!!.item?.punit ?: (value.currentWorPt!!.item?.unit ?: ""),
                    value.currentWorPt!!.jbkQuantity,
                    value.currentWorPt!!.totalQuantity,
                    value.currentWorPt!!.needQc == 1,
                    value.currentWorPt!!.assigneeType,
                    value.currentWorPt!!.assigneeGroupId,
                    value.currentWorPt!!.snWorkReport == 1,
                    value.currentWorPt!!.autoConsumeFeed,
                    value.currentWorPt!!.qcMethodType,
                    value.currentWorPt!!.headQcStatus,
                    value.currentWorPt!!.headProductionQCQty,
                    value.currentWorPt!!.defectiveQuantity,
                    value.currentWorPt!!.item?.name ?: "",
                    value.currentWorPt!!.item?.code ?: "",
                    value.currentWorPt!!.jbkQuantity,
                    value.currentWorPt!!.item?.itemAttribute,
                    "",
                    value.currentWorPt!!.planStartTime,
                    value.currentWorPt!!.planEndTime,
                    value.currentWorPt!!.useDateHour,
                    value.currentWorPt!!.images ?: ArrayList())
        }
        // Launched for a result so that returning from the screen triggers the reload in
        // onActivityResult.
        startActivityForResult(DeviceModuleDetailActivity.newIntent(context!!, value.moduleId, value.machineId,
                value.machineName, mProcedureId, selectPendingWorPt, value.pendingWorPtSize), REFRESH_RQUEST)
    }

    fun filter(status: List<Int>) {
        // The refreshing indicator is shown before the worker reloads with the new status filter.
        refreshRecyclerView.beginRefreshing()
        mWorker.filter(status)
    }

    fun search(search: String?) {
        refreshRecyclerView.beginRefreshing()
        mWorker.search(search)
    }
}
