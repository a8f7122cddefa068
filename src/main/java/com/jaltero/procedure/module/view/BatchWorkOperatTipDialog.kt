/*
 * Shows the results of a batch submission in a centred dialog that lists entries with a
 * RecyclerView and closes from a confirm button. The constructor builds the whole dialog,
 * including its width, list adapter and button handler. Callers then pass the response list to
 * setData and call show; setData goes straight to the adapter, so it can run before or after the
 * dialog is shown.
 */
package com.jaltero.procedure.module.view

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.jaltero.ncui.utils.DelayClick
import com.jaltero.procedure.R
import com.jaltero.procedure.module.adapter.ErrorTipAdapter
import com.jaltero.procedure.module.entities.BatchWorkResponseBean

/**
 * 批量提交 结果异常提示弹框
 * */
class BatchWorkOperatTipDialog(private val context: Context) {

    /**
     * The Dialog is created once per instance and reused by show and dismiss, so the list and
     * button setup below happens only once.
     */
    private var mTipDialog = Dialog(context, R.style.CenterDialog)
    private val mTipDialogRoot by lazy {
        LayoutInflater.from(context).inflate(R.layout.pd_batch_work_tip_dialog, null) as LinearLayout
    }
    private  var  adapter :ErrorTipAdapter
    init {
        // Detaches the inflated root from an existing FrameLayout with id parent, if the dialog
        // has one, so that setContentView receives a view with no parent.
        val parent = mTipDialog.findViewById<FrameLayout>(R.id.parent)
        parent?.removeView(mTipDialogRoot)
        mTipDialog.setContentView(mTipDialogRoot)

        // Window attributes are changed after setContentView and written back as a whole; the
        // null-safe calls skip sizing when the dialog has no window.
        val attr = mTipDialog.window?.attributes

        // Width is 80% of the screen width, for example 1080 px gives 864 px; the height follows
        // the content.
        attr?.width = (context.resources.displayMetrics.widthPixels * 0.8).toInt()
        attr?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mTipDialog.window?.attributes = attr

        // Assigned in init, so the adapter always exists before setData can be called.
        adapter =   ErrorTipAdapter(context)
        mTipDialogRoot.findViewById<RecyclerView>(R.id.rvErrorTip).adapter =  adapter
        mTipDialogRoot.findViewById<RecyclerView>(R.id.rvErrorTip).layoutManager=  LinearLayoutManager(context)

        // The confirm button only dismisses; the dialog keeps its data and can be shown again.
        DelayClick(mTipDialogRoot.findViewById<TextView>(R.id.tvBillSure)).onClick {
            mTipDialog.dismiss()
        }

    }

    fun setData(data:List<BatchWorkResponseBean>) {
        adapter.setData(data)
    }

    fun show() {
        mTipDialog.show()
    }

    fun dismiss() {
        mTipDialog.dismiss()
    }


}
