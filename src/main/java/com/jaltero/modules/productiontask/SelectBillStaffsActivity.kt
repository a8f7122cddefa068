/*
 * Loads the staff allowed on a procedure, grouped, through BillStaffsGroupWorker. It flattens them
 * into one list of group-title rows, each followed by its selectable people. The launch extras
 * carry the procedure, an optional procedure set, the assignee type and the ids to exclude, and
 * those ids are filtered out per group before rows are built. The check state lives in each Row
 * and the adapter only mirrors it. finishSelect reads that state back to build Assignee objects,
 * returned with the task id and assignee type echoed from the launch.
 */
package com.jaltero.modules.productiontask

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltero.BaseActivity
import com.jaltero.bean.Assignee
import com.jaltero.bean.Staff
import com.jaltero.modules.comm.workers.BillStaffsGroupWorker
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import kotlinx.android.synthetic.main.activity_select_bill_staffs.*
import kotlinx.android.synthetic.main.select_bill_staff_item.view.*

/**
 * Picks the responsible staff (type 0) or QC staff (type 1) of one procedure task among the
 * people allowed on the procedure, shown by group. People the task already has are not offered
 * again; the chosen ones go back to the dispatch screen with the task id.
 */
class SelectBillStaffsActivity : BaseActivity() {

    companion object {
        /**
         * These three keys are shared by the launch intent and the result, so the caller reads the
         * result under the same names.
         */
        const val PARAM_PROCESSING_TASK_ID = "processingTaskId"
        const val PARAM_STAFFS = "staffs"
        const val PARAM_ASSIGNEE_TYPE = "assigneeType"

        fun newIntent(context: Context, type: Int, procedureId: Long?, procedureSetId: Long?, assigneeType: Int?,
                      excludeStaffIds: ArrayList<Long>, processingTaskId: Long, outsourcing: Int?): Intent =
                Intent(context, SelectBillStaffsActivity::class.java).apply {
                    putExtra("type", type)
                    // A missing procedure id travels as 0.
                    putExtra("procedureId", procedureId ?: 0L)
                    // Put only when present. onCreate uses hasExtra to tell absence from a real
                    // value, so null does not turn into 0.
                    procedureSetId?.let { putExtra("procedureSetId", it) }
                    putExtra(PARAM_ASSIGNEE_TYPE, assigneeType ?: 0)
                    // The ArrayList travels as a Serializable extra and is read back as a List in
                    // onCreate.
                    putExtra("excludeStaffIds", excludeStaffIds)
                    putExtra(PARAM_PROCESSING_TASK_ID, processingTaskId)
                    putExtra("outsourcing", outsourcing ?: 0)
                }
    }

    /**
     * A group title (staff null) or one person of the group above it.
     */
    private class Row(val title: String?, val staff: Staff?, var checked: Boolean = false)

    private val rows = mutableListOf<Row>()
    private val worker by lazy { BillStaffsGroupWorker(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_bill_staffs)
        setSupportActionBar(toolbar)
        toolbar.title = if (intent.getIntExtra("type", 0) == 0) "选择工序负责人" else "选择检验人员"
        toolbar.setNavigationOnClickListener { finish() }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        btSure.setOnClickListener { finishSelect() }

        // A missing extra, or one of another type, means nothing is excluded.
        val exclude = (intent.getSerializableExtra("excludeStaffIds") as? List<*>) ?: emptyList<Any>()
        val procedureId = intent.getLongExtra("procedureId", 0L)
        // Null when the caller gave no procedure set, as opposed to 0.
        val procedureSetId = if (intent.hasExtra("procedureSetId")) intent.getLongExtra("procedureSetId", 0L) else null
        worker.bind(intent.getIntExtra(PARAM_ASSIGNEE_TYPE, 0), procedureId, procedureSetId) { success, msg, _, groupedStaffs ->
            if (success) {
                rows.clear()
                groupedStaffs?.forEach { group ->
                    val staffs = group.staffs?.filter { !exclude.contains(it.id) } ?: emptyList()
                    if (staffs.isNotEmpty()) {
                        rows.add(Row(group.name, null))
                        staffs.forEach { rows.add(Row(it.name, it)) }
                    }
                }
                adapter.notifyDataSetChanged()
                tvEmpty.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
            } else {
                ToastUtil.show(this, msg)
            }
        }
        worker.loadData()
    }

    private fun finishSelect() {
        // One person may stand in several groups; each is returned once.
        val staffs = rows.filter { it.checked && it.staff != null }.map { it.staff!! }.distinctBy { it.id }
        if (staffs.isEmpty()) {
            ToastUtil.show(this, "请选择人员")
            return
        }
        // The task id and assignee type are echoed from the launch extras, so the caller knows
        // which task and which role the people are for.
        val result = Intent()
                .putExtra(PARAM_PROCESSING_TASK_ID, intent.getLongExtra(PARAM_PROCESSING_TASK_ID, 0L))
                .putExtra(PARAM_ASSIGNEE_TYPE, intent.getIntExtra(PARAM_ASSIGNEE_TYPE, 0))
                .putParcelableArrayListExtra(PARAM_STAFFS, ArrayList(staffs.map { staff -> Assignee().apply { id = staff.id; name = staff.name } }))
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    override fun onDestroy() {
        worker.unbind()
        super.onDestroy()
    }

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = rows.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.select_bill_staff_item, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            val v = holder.itemView
            v.tvName.text = row.title
            // Title rows carry no check box.
            v.cbSelect.visibility = if (row.staff == null) View.GONE else View.VISIBLE
            // Detached first, so that setting isChecked for this row cannot fire the listener left
            // by the row the holder showed before, which would overwrite that row's state.
            v.cbSelect.setOnCheckedChangeListener(null)
            v.cbSelect.isChecked = row.checked
            v.cbSelect.setOnCheckedChangeListener { _, checked -> row.checked = checked }
            // Title rows ignore taps. On a person row the toggle goes through the listener above
            // and so updates row.checked.
            v.setOnClickListener { if (row.staff != null) v.cbSelect.toggle() }
        }
    }
}
