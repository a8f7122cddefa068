/*
 * Shows production orders in a dialog pinned to the bottom of the screen and turns the order the
 * user taps into a task for the caller. The caller passes the orders through setData and registers
 * a callback with setOnDialogDismissListener before the dialog is shown. onActivityCreated then
 * builds the worker, the progress dialog and the list adapter, and fills the adapter with the
 * stored orders. When the adapter reports a tap, onItemClick maps that order onto a
 * MachineTaskEntity, passes it to the callback and closes the dialog. onStart sets the window's
 * gravity and width, and onDestroy unbinds the worker that initView created.
 */
package com.jaltero.procedure.module.view

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AppCompatDialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.jaltero.ncui.dialog.ProgressDialog
import com.jaltero.ncui.utils.DelayClick
import com.jaltero.procedure.R
import com.jaltero.procedure.module.adapter.SwitchProductionAdapter
import com.jaltero.procedure.module.entities.MachineOrderInfo
import com.jaltero.procedure.module.entities.MachineTaskEntity
import com.jaltero.procedure.module.worker.SwitchProductionWorker

class SwitchProductionBottomDialog : AppCompatDialogFragment(), SwitchProductionAdapter.OnItemClickListener {

    /**
     * Once inflated, the root view is kept, so later onCreateView calls reuse it instead of
     * inflating a new one.
     */
    private var mFragmentRoot: View? = null
    /**
     * Orders to list. A null value is accepted and replaced with an empty list when the adapter is
     * filled.
     */
    private var dataList: MutableList<MachineOrderInfo>? = mutableListOf()
    private lateinit var mAdapter: SwitchProductionAdapter
    private var mProgressDialog: ProgressDialog? = null
    private lateinit var worker: SwitchProductionWorker
    /**
     * Receives the task built from the tapped order, just before the dialog is dismissed.
     */
    private var onDismissListener: ((MachineTaskEntity) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A reused root may still be attached to the parent from an earlier view creation. It is
        // detached before being returned, because a view that already has a parent cannot be added
        // again.
        if (mFragmentRoot == null) {
            mFragmentRoot =
                inflater.inflate(R.layout.pd_machine_detail_switch_production_dialog, container, false)
        }
        (mFragmentRoot?.parent as? ViewGroup)?.removeAllViews()
        return mFragmentRoot
    }

    private fun initView() {
        // Runs from onActivityCreated, after onCreateView, so view is already set here. This is
        // also where the lateinit worker, which onDestroy uses, gets created.
        worker = SwitchProductionWorker(context!!)
        mProgressDialog = ProgressDialog(context!!)
        view!!.findViewById<RecyclerView>(R.id.rvProduceList).layoutManager = LinearLayoutManager(context)
        mAdapter = SwitchProductionAdapter(context!!)
        mAdapter.setListener(this)
        view!!.findViewById<RecyclerView>(R.id.rvProduceList).adapter = mAdapter

        // Only the list held at this point reaches the adapter, so setData must be called before
        // the dialog is shown.
        mAdapter.setData(dataList ?: mutableListOf())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initEvent()
    }

    private fun initEvent() {
        // Closing through the top area does not call onDismissListener, so the caller receives no
        // task.
        DelayClick(view!!.findViewById<RelativeLayout>(R.id.rlTopLayout)).onClick {
            dialog!!.dismiss()
        }
    }

    fun setData(data: MutableList<MachineOrderInfo>?) {
        dataList = data
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate because the dialog style has to be set before the dialog is
        // created.
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog)
    }


    override fun onDestroy() {
        // Depends on initView having run, because worker is lateinit.
        worker.unBind()
        super.onDestroy()
    }

    /**
     * Integer flags become booleans by comparison with 1, so needQc = 2 maps to false. The unit
     * falls back from punit to unit, name and code default to "", and images default to an empty
     * list.
     */
    override fun onItemClick(value: MachineOrderInfo) {
        val task = MachineTaskEntity(
            value.workOrderId,
            value.workOrderProcedureId,
            value.workOrderProcedureTaskId,
            value.workOrderNumber,
            value.item?.id,
            value.item?.punit ?: value.item?.unit,
            value.jbkQuantity,
            value.totalQuantity,
            value.needQc == 1,
            value.assigneeType,
            value.assigneeGroupId,
            value.snWorkReport == 1,
            value.autoConsumeFeed,
            value.qcMethodType,
            value.headQcStatus,
            value.headProductionQCQty,
            value.defectiveQuantity,
            value.item?.name ?: "",
            value.item?.code ?: "",
            value.jbkQuantity,
            value.item?.itemAttribute,
            value.comments,
            value.planStartTime,
            value.planEndTime,
            value.useDateHour,
            value.images ?: mutableListOf()
        )
        // The callback runs before dismiss, while the dialog is still showing.
        onDismissListener?.invoke(task)

        dialog!!.dismiss()
    }

    fun setOnDialogDismissListener(predicate: (MachineTaskEntity) -> Unit) {
        onDismissListener = predicate
    }

    override fun onStart() {
        super.onStart()

        // 下边缘布局，宽度占满
        val window = dialog!!.window!!
        // Edits the window's existing attributes, so only gravity and width change.
        val params = window.attributes
        params.gravity = Gravity.BOTTOM
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog!!.window!!.setAttributes(params)
        // A ColorDrawable with value 0 is fully transparent, so only the layout's own background
        // shows.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(0))
    }


}
