/*
 * Keeps the chosen status and tag positions in two sorted sets filled by the flows' select
 * listeners, the picked dates as yyyy-MM-dd strings, and the search type in a radio group. Tags
 * come from attachWorker, and statuses are fixed. finish maps positions to status codes and tag
 * ids, then passes them, the dates and the search type to the setup listener. reset clears every
 * choice without calling that listener.
 */
package com.jaltero.modules.productiontask.views

import android.app.DatePickerDialog
import android.app.FragmentManager
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.jaltero.BILL_TASK_DISCARD
import com.jaltero.BILL_TASK_DOING
import com.jaltero.BILL_TASK_FINISHED
import com.jaltero.BILL_TASK_NOT_PREPARE_MATERIAL
import com.jaltero.BILL_TASK_PENDING
import com.jaltero.bean.Tag
import com.jaltero.modules.productiontask.worker.ProductionOrderWorker
import com.jaltero.newcore.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import java.util.Calendar

/**
 * Filter drawer of the production-order list: bill states (none chosen means all), what the
 * search text matches, a plan date range and bill tags. 完成 hands the choices to the listener
 * given to setup; 重置 clears them.
 */
class ProductionOrderFilterDrawer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val statusNames = listOf("待派发", "未备料", "生产中", "已完成", "已作废")
    /**
     * Parallel to statusNames by position: position 0 is BILL_TASK_PENDING and position 4 is
     * BILL_TASK_DISCARD.
     */
    private val statusCodes = listOf(BILL_TASK_PENDING, BILL_TASK_NOT_PREPARE_MATERIAL, BILL_TASK_DOING, BILL_TASK_FINISHED, BILL_TASK_DISCARD)
    /**
     * The set is sorted, so finish lists codes and ids in display order whatever order they were
     * tapped in.
     */
    private val selectedStatus = sortedSetOf<Int>()
    private val tags = mutableListOf<Tag>()
    private val selectedTags = sortedSetOf<Int>()
    private var startTime: String? = null
    private var endTime: String? = null
    private var fragmentManager: FragmentManager? = null
    private var listener: ((List<Int>, String?, String?, List<Long>?, Int) -> Unit)? = null

    /**
     * Both adapters draw a tag as selected when its position is in the matching set.
     */
    private val statusAdapter = object : TagAdapter<String>(statusNames) {
        override fun getView(parent: FlowLayout?, position: Int, t: String?): View =
                tagView(t, selectedStatus.contains(position))
    }
    private val tagsAdapter = object : TagAdapter<Tag>(tags) {
        override fun getView(parent: FlowLayout?, position: Int, t: Tag?): View =
                tagView(t?.name, selectedTags.contains(position))
    }

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.production_order_filter_drawer, this)
        val statusFlow = findViewById<TagFlowLayout>(R.id.statusFlow)
        statusFlow.adapter = statusAdapter
        statusFlow.setOnSelectListener(object : TagFlowLayout.OnSelectListener {
            // Each report replaces the set with the flow's whole current selection.
            override fun onSelected(selectPosSet: Set<Int>) {
                selectedStatus.clear()
                selectedStatus.addAll(selectPosSet)
            }
        })
        val tagsFlow = findViewById<TagFlowLayout>(R.id.filterTagsFlow)
        tagsFlow.adapter = tagsAdapter
        tagsFlow.setOnSelectListener(object : TagFlowLayout.OnSelectListener {
            override fun onSelected(selectPosSet: Set<Int>) {
                selectedTags.clear()
                selectedTags.addAll(selectPosSet)
            }
        })
        // Dates stay null until picked; each picker writes both the label and the field.
        findViewById<TextView>(R.id.tvStartTime).setOnClickListener { pickDate(it as TextView) { startTime = it } }
        findViewById<TextView>(R.id.tvEndTime).setOnClickListener { pickDate(it as TextView) { endTime = it } }
        findViewById<View>(R.id.btReset).setOnClickListener { reset() }
        findViewById<View>(R.id.btFinish).setOnClickListener { finish() }
    }

    fun setup(fm: FragmentManager, listener: (List<Int>, String?, String?, List<Long>?, Int) -> Unit) {
        fragmentManager = fm
        this.listener = listener
    }

    /**
     * Loads the bill tags offered in the drawer.
     */
    fun attachWorker(worker: ProductionOrderWorker) {
        worker.getFilterAttributes { success, _, data ->
            if (success) {
                tags.clear()
                data?.let { tags.addAll(it) }
                // Selected positions point into the old list, so they are dropped when the tags
                // are replaced; a failed load keeps both.
                selectedTags.clear()
                tagsAdapter.notifyDataChanged()
            }
        }
    }

    /**
     * Shared by both flows: a filter-tag background, centred text, padding from the tag padding
     * dimensions, and selection shown through isSelected.
     */
    private fun tagView(text: String?, selected: Boolean): TextView {
        val tv = TextView(context)
        tv.setBackgroundResource(R.drawable.production_filter_tag_bg)
        tv.gravity = Gravity.CENTER
        tv.text = text
        val h = resources.getDimension(R.dimen.padding_tag_horizontal).toInt()
        val v = resources.getDimension(R.dimen.padding_tag_vertical).toInt()
        tv.setPadding(h, v, h, v)
        tv.isSelected = selected
        return tv
    }

    private fun pickDate(view: TextView, onPicked: (String) -> Unit) {
        val c = Calendar.getInstance()
        // The dialog opens on the current date; the month it reports runs from 0, so 1 is added,
        // and the result is zero-padded as yyyy-MM-dd.
        DatePickerDialog(context, { _, year, month, day ->
            val date = String.format("%04d-%02d-%02d", year, month + 1, day)
            view.text = date
            onPicked(date)
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show()
    }

    /**
     * Item code maps to 1, item name to 2, and any other choice, order number included, to 0.
     */
    private fun searchType(): Int = when (findViewById<RadioGroup>(R.id.searchTypeGroup).checkedRadioButtonId) {
        R.id.rbItemCode -> 1
        R.id.rbItemName -> 2
        else -> 0
    }

    private fun reset() {
        selectedStatus.clear()
        selectedTags.clear()
        // The adapters are notified so the tags redraw unselected from the cleared sets.
        statusAdapter.notifyDataChanged()
        tagsAdapter.notifyDataChanged()
        startTime = null
        endTime = null
        findViewById<TextView>(R.id.tvStartTime).text = ""
        findViewById<TextView>(R.id.tvEndTime).text = ""
        // Resetting the radio group to order number makes searchType return 0.
        findViewById<RadioGroup>(R.id.searchTypeGroup).check(R.id.rbOrderNumber)
    }

    private fun finish() {
        // Selected positions {0, 2} give [BILL_TASK_PENDING, BILL_TASK_DOING]; nothing selected
        // gives an empty list.
        val status = selectedStatus.map { statusCodes[it] }
        // Tag ids are taken from the tags list by position; no chosen tag gives an empty list, not
        // null.
        listener?.invoke(status, startTime, endTime, selectedTags.map { tags[it].id!! }, searchType())
    }
}
