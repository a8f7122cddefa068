/*
 * Shows staff grouped under bill groups in an expandable list and tracks which staff are selected.
 * Data, selected ids and original ids may be set before the view exists. They are kept in fields
 * and applied to the adapter in onActivityCreated. Calls made after the view exists also update
 * the adapter directly. The selection listener is copied to the adapter only once, in
 * onActivityCreated, so it must be set before then.
 */
package com.jaltero.procedure.module

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.jaltero.procedure.R
import com.jaltero.procedure.module.adapter.BillStaffsAdapter
import com.jaltero.procedure.module.entities.BillGroupStaff
import com.jaltero.procedure.module.entities.StaffInGroup
import kotlinx.android.synthetic.main.pd_fragment_bill_staffs.*

class BillStaffsFragment : Fragment() {
    // Read only in onActivityCreated, so assigning it later does not reach the adapter.
    var onSelectListener: ((List<StaffInGroup>) -> Unit)? = null

    // Kept so that data set before the view exists can be applied in onActivityCreated.
    private var staffsList: List<BillGroupStaff>? = null

    private var originStaffIds: List<Long>? = null

    private var selectStaffIds: List<Long>? = null

    // Wraps the adapter for expand and collapse; it is attached to the recycler view after the
    // wrapped adapter is set.
    private val expandableItemManager = RecyclerViewExpandableItemManager(null)

    private val adapter: BillStaffsAdapter by lazy {
        // Throws if first touched while the fragment has no context; in normal use the first
        // access happens in onActivityCreated.
        val adapter = BillStaffsAdapter(context!!, expandableItemManager)
        adapter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.pd_fragment_bill_staffs, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        adapter.onSelectListener = onSelectListener
        recycler_view.recyclerView().adapter = expandableItemManager.createWrappedAdapter(adapter)
        recycler_view.recyclerView().itemAnimator = RefactoredDefaultItemAnimator()
        recycler_view.recyclerView().setHasFixedSize(false)
        expandableItemManager.attachRecyclerView(recycler_view.recyclerView())

        // A null or empty list shows the empty text and leaves the adapter without data.
        if (staffsList?.isNotEmpty() == true) {
            empty_text.visibility = View.GONE
            adapter.setData(staffsList!!)
        } else {
            empty_text.visibility = View.VISIBLE
        }

        if (selectStaffIds != null) {
            // Hands the adapter a new mutable list, so changes the adapter makes do not alter the
            // stored ids.
            adapter.selectStaffIds = selectStaffIds!!.toMutableList()
            adapter.notifyDataSetChanged()
        }
        if (originStaffIds != null) {
            adapter.originStaffIds = originStaffIds!!.toMutableList()
            adapter.notifyDataSetChanged()
        }

        adapter.onItemClickListener = {
        }
    }

    fun setData(list: List<BillGroupStaff>?) {
        staffsList = list
        // Without a view (before onCreateView or after it is destroyed) the list is only stored,
        // for onActivityCreated to apply.
        if (view != null) {
            if (list == null || list.isEmpty()) {
                empty_text.visibility = View.VISIBLE
            } else {
                empty_text.visibility = View.GONE
                adapter.setData(list)
            }
        }
    }

    fun resetSelect() {
        adapter.resetSelect()
    }

    fun setSelectedStaffIds(ids: List<Long>) {
        selectStaffIds = ids
        if (view != null) {
            adapter.selectStaffIds = ids.toMutableList()
            adapter.notifyDataSetChanged()
        }
    }

    fun setOriginSelectIds(ids: List<Long>) {
        originStaffIds = ids
        if (view != null) {
            adapter.originStaffIds = ids.toMutableList()
            adapter.notifyDataSetChanged()
        }
    }

    // Reads the selection from the adapter, so it needs the fragment to have a context.
    fun getSelectStaffs(): List<StaffInGroup> = adapter.getSelectStaffs()

}
