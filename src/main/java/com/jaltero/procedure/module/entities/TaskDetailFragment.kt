/*
 * Shows the details of one production procedure task taken from a ProcedureDetailNewBean: the
 * planned time, product, customer, remarks, an attribute table, guidance text and images, and
 * views for the pre-procedure and current procedure. Data comes in through setDetail, which may
 * run before or after the view exists, so initUI is called either there or from onActivityCreated.
 * Opening the task history goes through CurrentProcedureProcessView calling setClickTaskHistory,
 * which starts ProcessTaskHistoryActivity for a result. An OK result is passed on to the host
 * through OnRefreshRequest so the host can reload the data.
 */
package com.jaltero.procedure.module.entities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.jaltero.ncui.list.divider.VerticalDividerItemDecoration
import com.jaltero.ncui.utils.DelayClick
import com.jaltero.ncui.utils.ncHideKeyboard
import com.jaltero.procedure.R
import com.jaltero.procedure.formatDecimal
import com.jaltero.procedure.formatRelativeTime
import com.jaltero.procedure.getRelativeTimeTextColor
import com.jaltero.procedure.module.ProcessTaskHistoryActivity
import com.jaltero.procedure.module.adapter.ImageItemAdapter
import com.jaltero.procedure.module.view.CurrentProcedureProcessView
import com.jaltero.procedure.module.view.PreProcedureProcessView

import kotlinx.android.synthetic.main.attributes_row.view.*
import kotlinx.android.synthetic.main.procedure_fragment_task_detail.*

class TaskDetailFragment : Fragment(), CurrentProcedureProcessView.OnProcessTaskHistory {

    // The host implements this to reload the data after the history screen returns RESULT_OK.
    interface OnRefreshRequest {
        fun onRefresh()
    }

    // Set only when the attached context implements OnRefreshRequest, and null otherwise, so a
    // refresh is then skipped without error.
    private var mRefreshListener: OnRefreshRequest? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        if (context is OnRefreshRequest) {
            mRefreshListener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach so the fragment keeps no reference to a host it has left.
        mRefreshListener = null
    }

    companion object {
        /**
         * Request code that onActivityResult matches to tell the history screen's result apart
         * from others.
         */
        const val REFRESH_REQUEST = 1
    }

    // Null until setDetail is called, and initUI dereferences it with !! throughout, so initUI
    // runs only after a detail has been set.
    private var mProductionDetailN: ProcedureDetailNewBean? = null

    // Kept so the previous divider can be removed on the next initUI; without that, each call
    // would stack another decoration and widen the gaps between images.
    private var mImageDivider: RecyclerView.ItemDecoration? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.procedure_fragment_task_detail, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        context!!.ncHideKeyboard(activity!!.window.decorView)
        image_container.layoutManager = LinearLayoutManager(context!!, RecyclerView.HORIZONTAL, false)

        // Handles a setDetail that came before the view existed: that call skipped initUI because
        // the view was still null, so the UI is built here instead.
        if (mProductionDetailN != null) initUI()
    }

    @SuppressLint("SetTextI18n")
    private fun initUI() {

        // The text and its colour come from the same start, end and useHour values, so the label
        // and its colour always agree.
        time_text.text = formatRelativeTime(mProductionDetailN!!.planStartTime, mProductionDetailN!!.planEndTime, mProductionDetailN!!.useHour)
        time_text.setTextColor(getRelativeTimeTextColor(context!!, mProductionDetailN!!.planStartTime, mProductionDetailN!!.planEndTime, mProductionDetailN!!.useHour))

        if (mProductionDetailN?.planQty != null) {
            tv_produce_plan_num.visibility = View.VISIBLE
            tv_produce_plan_num.text = "生产单总计划数：${formatDecimal(mProductionDetailN?.planQty)}"
        } else {
            tv_produce_plan_num.visibility = View.GONE
        }

        code_text.text = mProductionDetailN!!.product!!.code
        name_text.text = mProductionDetailN!!.product!!.name
        bill_number_text.text = mProductionDetailN!!.workOrderNumber

        if (mProductionDetailN!!.showClient) {
            ic_customer.visibility = View.VISIBLE
            customer_text.visibility = View.VISIBLE
            customer_text.text = mProductionDetailN!!.clientName
        } else {
            ic_customer.visibility = View.GONE
            customer_text.visibility = View.GONE
        }

        if (mProductionDetailN!!.productComments.isBlank()) {
            ic_comment.visibility = View.GONE
            remark_text.visibility = View.GONE
        } else {
            ic_comment.visibility = View.VISIBLE
            remark_text.visibility = View.VISIBLE
            remark_text.text = "备注：${mProductionDetailN!!.productComments}"
        }

        val attributes = mProductionDetailN!!.product!!.itemAttributes
        if (attributes != null && attributes.size > 0) {
            textView13.visibility = View.VISIBLE
            line1.visibility = View.VISIBLE
            line2.visibility = View.VISIBLE
            attributes_table.visibility = View.VISIBLE
            // initUI can run more than once, so old rows are cleared first; for example, two
            // setDetail calls with 3 attributes would otherwise leave 6 rows.
            attributes_table.removeAllViews()
            for (key in mProductionDetailN!!.product!!.itemAttributes!!.keys) {
                val value = mProductionDetailN!!.product!!.itemAttributes!![key]
                val row = LayoutInflater.from(context!!).inflate(R.layout.attributes_row, null)
                row.key_text.text = key
                row.value_text.text = value
                attributes_table.addView(row)
            }
        } else {
            attributes_table.visibility = View.GONE
            textView13.visibility = View.GONE
            line1.visibility = View.GONE
            line2.visibility = View.GONE
        }


        val comments = mProductionDetailN!!.guidanceComments
        // The whole guidance section is hidden only when the comment is null or blank and there
        // are no images; if either one exists, the section shows and each part toggles on its own.
        val hasImages = mProductionDetailN!!.guidanceImages != null && mProductionDetailN!!.guidanceImages!!.isNotEmpty()
        if (comments.isNullOrBlank() && !hasImages) {
            task_director.visibility = View.GONE
        } else {
            task_director.visibility = View.VISIBLE

            if (mProductionDetailN!!.guidanceComments.isNullOrBlank()) {
                task_comments_view.visibility = View.GONE
            } else {
                task_comments_view.visibility = View.VISIBLE
                task_comments_text.text = mProductionDetailN!!.guidanceComments
            }

            if (mProductionDetailN!!.guidanceImages != null && mProductionDetailN!!.guidanceImages!!.isNotEmpty()) {
                image_container.visibility = View.VISIBLE

                val adapter = ImageItemAdapter(context!!)
                // The horizontal layout manager set in onActivityCreated is replaced here with a
                // new one on each run.
                image_container.layoutManager = LinearLayoutManager(context!!, RecyclerView.HORIZONTAL, false)
                mImageDivider?.let { image_container.removeItemDecoration(it) }
                // A transparent divider of margin_8 size, also placed before the first and after
                // the last item, works only as even spacing around the images.
                val divider = VerticalDividerItemDecoration.Builder(context!!)
                        .sizeResId(R.dimen.margin_8)
                        .color(Color.TRANSPARENT)
                        .showFirstDivider()
                        .showLastDivider()
                        .build()
                mImageDivider = divider
                image_container.addItemDecoration(divider)
                image_container.adapter = adapter
                adapter.setAll(mProductionDetailN!!.guidanceImages!!)
            } else {
                image_container.visibility = View.GONE
            }

            // Toggles the guidance details open or closed and mirrors that state in the switch's
            // selected flag; the click handler is registered again each time initUI runs.
            DelayClick(switch_task_director).onClick {
                if (task_director_info_layout.visibility == View.VISIBLE) {
                    task_director_info_layout.visibility = View.GONE
                    switch_task_director.isSelected = false
                } else {
                    task_director_info_layout.visibility = View.VISIBLE
                    switch_task_director.isSelected = true
                }
            }
        }

        // Cleared because initUI may rerun; otherwise the procedure views would pile up.
        subview_container.removeAllViews()

        // add pre-procedure
        if (mProductionDetailN!!.preProcedureTaskInfos != null && mProductionDetailN!!.preProcedureTaskInfos!!.isNotEmpty()) {
            // Added only when there is at least one pre-procedure task, so the current procedure
            // view is then the first child.
            val preProcedureProcessView = PreProcedureProcessView(context!!)
            preProcedureProcessView.setData(mProductionDetailN!!.productiveQty,
                    mProductionDetailN!!.preProcedureTaskInfos!!,
                    mProductionDetailN!!.product!!.unit,
                    mProductionDetailN!!.useHour,
                    mProductionDetailN?.producedQty
            )
            preProcedureProcessView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            subview_container.addView(preProcedureProcessView)
        }

        // add current procedure
        if (mProductionDetailN != null) {

            val currentProcedureView = CurrentProcedureProcessView(context!!)
            // Registers this fragment as the history listener, so a tap inside the view reaches
            // setClickTaskHistory.
            currentProcedureView.setOnClickProcessTaskHistory(this)
            currentProcedureView.setData(mProductionDetailN)
            currentProcedureView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            subview_container.addView(currentProcedureView)
        }
    }

    fun setDetail(detail: ProcedureDetailNewBean?) {
        mProductionDetailN = detail

        // A non-null view means onCreateView has already returned, so the UI is built now;
        // otherwise onActivityCreated builds it later.
        if (view != null) initUI()
    }

    override fun setClickTaskHistory() {
        // Falls back to an empty unit string when the product has no unit.
        val unit = mProductionDetailN!!.product?.unit ?: ""
        val snScan = mProductionDetailN?.snWorkReport!!
        // The boolean snWorkReport is passed as an int flag, 1 for true and 0 for false, and the
        // result comes back under REFRESH_REQUEST.
        startActivityForResult(ProcessTaskHistoryActivity.newIntent(activity!!, mProductionDetailN!!.workOrderProcedureTaskId, unit, if (snScan) 1 else 0, false), REFRESH_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result for this request code asks the host to refresh; a cancel or any other
        // request code is ignored.
        if (requestCode == REFRESH_REQUEST && resultCode == Activity.RESULT_OK) {
            mRefreshListener?.onRefresh()
        }
    }
}
