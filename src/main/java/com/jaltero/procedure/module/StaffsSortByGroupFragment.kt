/*
 * Hosts an expandable list of staff groups with a search header, and lets the caller preset and
 * read the staff selection. setData, setSelectedStaffIds and setOriginSelectIds store their input
 * in fields, and push it into the adapter only when the view exists. onActivityCreated replays
 * whatever was stored, so these may be called before or after view creation. onSelectListener is
 * different: it is copied into the adapter only in onActivityCreated, so it must be set before
 * then.
 */
package com.jaltero.procedure.module

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.jaltero.ncui.search.NCSearchHeaderBar
import com.jaltero.procedure.R
import com.jaltero.procedure.module.adapter.BillStaffsAdapter
import com.jaltero.procedure.module.entities.BillGroupStaff
import com.jaltero.procedure.module.entities.StaffInGroup
import kotlinx.android.synthetic.main.pd_fragment_bill_staffs.*

class StaffsSortByGroupFragment : Fragment() {

    // Created with no saved state; it wraps the adapter and is attached to the inner RecyclerView
    // once the adapter is in place.
    private val expandableItemManager = RecyclerViewExpandableItemManager(null)

    private var staffsList: List<BillGroupStaff>? = null
    private var selectStaffIds: List<Long>? = null

    var onSelectListener: ((List<StaffInGroup>) -> Unit)? = null

    private val adapter: BillStaffsAdapter by lazy {
        BillStaffsAdapter(context!!, expandableItemManager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.pd_fragment_bill_staffs, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A one-time copy, so assigning onSelectListener after this point does not reach the
        // adapter.
        adapter.onSelectListener = onSelectListener

        val searchHeader = NCSearchHeaderBar(context!!)
        searchHeader.setQueryHint(getString(R.string.tip_input_group_name))
        recycler_view.addHeaderView(searchHeader)
        // The view displays the manager's wrapped adapter, not the raw adapter, so group expansion
        // goes through the manager.
        recycler_view.setAdapter(expandableItemManager.createWrappedAdapter(adapter))
        recycler_view.recyclerView().itemAnimator = RefactoredDefaultItemAnimator()
        recycler_view.recyclerView().setHasFixedSize(false)

        expandableItemManager.attachRecyclerView(recycler_view.recyclerView())
        // A null list and an empty list both leave the adapter without data and show the empty
        // text.
        if (staffsList != null) {
            if (!staffsList!!.isEmpty()) {
                empty_text.visibility = View.GONE
                adapter.setData(staffsList!!)
            } else
                empty_text.visibility = View.VISIBLE
        } else {
            empty_text.visibility = View.VISIBLE
        }

        // toMutableList hands the adapter its own copy, so the adapter's changes do not alter the
        // caller's list.
        selectStaffIds?.let {
            adapter.selectStaffIds = it.toMutableList()
            adapter.notifyDataSetChanged()
        }
        originStaffIds?.let {
            adapter.originStaffIds = it.toMutableList()
            adapter.notifyDataSetChanged()
        }
    }

    // Before the view exists this only stores the list; onActivityCreated applies it later.
    fun setData(list: List<BillGroupStaff>?) {
        this.staffsList = list
        if (view != null) {
            if (list != null && !list.isEmpty()) {
                empty_text.visibility = View.GONE
                adapter.setData(list)
            } else
                empty_text.visibility = View.VISIBLE
        }
    }

    // Goes through the lazy adapter, so calling it before attachment fails on context!!.
    fun resetSelect() {
        adapter.resetSelect()
    }

    /**
     * 选中组及组员
     * */
    fun setSelectedStaffIds(ids: List<Long>) {
        this.selectStaffIds = ids
        if (view != null) {
            // The !! cannot fail here because the field was assigned just above.
            adapter.selectStaffIds = selectStaffIds!!.toMutableList()
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * 如果为 删除原流程绑定在组上的人, 这里的ids为 组上人ids
     *
     * 如果为 编辑原流程绑定在人上的人， 这里的ids为 绑定原流程的人id
     * */
    private var originStaffIds: List<Long>? = null

    fun setOriginSelectIds(ids: List<Long>) {
        originStaffIds = ids
        if (view != null) {
            // Same store-then-apply pattern as setSelectedStaffIds, with a fresh mutable copy for
            // the adapter.
            adapter.originStaffIds = originStaffIds!!.toMutableList()
            adapter.notifyDataSetChanged()
        }
    }

    // Reads the selection straight from the adapter; any selection not yet pushed into the adapter
    // is not included.
    fun getSelectStaffs(): List<StaffInGroup> = adapter.getSelectStaffs()
}
