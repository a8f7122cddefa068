/*
 * Fragment that shows staff in expandable groups through RecyclerViewExpandableItemManager, with
 * multi-selection held by BillStaffsAdapter. The data list, the preselected staff ids and the
 * original staff ids can be set at any time. Each setter stores its value and, if the view exists,
 * pushes it to the adapter at once, and otherwise onActivityCreated replays the stored values once
 * the RecyclerView is built. Selected staff go out through onSelectListener and can be read back
 * with getSelectStaffs.
 */
package com.jaltero.modules.comm

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.jaltero.bean.Staff
import com.jaltero.modules.comm.adapters.BillStaffsAdapter
import com.jaltero.modules.comm.entities.BillGroupStaff
import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.fragment_bill_staffs.*

class BillStaffsFragment : Fragment() {

    // Handed to the adapter only in onActivityCreated, so it must be assigned before then.
    var onSelectListener: ((staffs: List<Staff>) -> Unit)? = null

    private var staffsList: List<BillGroupStaff>? = null

    private var originStaffIds: List<Long>? = null

    private var selectStaffIds: List<Long>? = null

    // Built with a null saved state, so no earlier expansion state is restored.
    private val expandableItemManager = RecyclerViewExpandableItemManager(null)

    private val adapter: BillStaffsAdapter by lazy {
        BillStaffsAdapter(context!!, expandableItemManager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bill_staffs, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        recycler_view.layoutManager = LinearLayoutManager(context!!)
        adapter.setOnSelectListener(onSelectListener)
        // The RecyclerView gets the manager's wrapped adapter rather than BillStaffsAdapter
        // itself, and the manager is attached only after that adapter is set.
        recycler_view.adapter = expandableItemManager.createWrappedAdapter(adapter)
        recycler_view.itemAnimator = RefactoredDefaultItemAnimator()
        recycler_view.setHasFixedSize(false)
        expandableItemManager.attachRecyclerView(recycler_view)

        // Replays a list stored by setData before the view existed, and a null or empty list shows
        // the empty text instead.
        if (staffsList != null && staffsList.isNullOrEmpty().not()) {
            empty_text.visibility = View.GONE
            adapter.setData(staffsList!!)
        } else {
            empty_text.visibility = View.VISIBLE
        }
        // Selected ids are applied before original ids, and each replay triggers its own full
        // redraw.
        if(selectStaffIds != null) {
            adapter.setSelectStaffIds(selectStaffIds)
            adapter.notifyDataSetChanged()
        }
        if (originStaffIds != null) {
            adapter.setOriginStaffIds(originStaffIds)
            adapter.notifyDataSetChanged()
        }
    }

    fun setData(list: List<BillGroupStaff>?) {
        staffsList = list
        // Before the view exists the list is only stored and the replay in onActivityCreated shows
        // it.
        if(view != null) {
            if (list.isNullOrEmpty()) {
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
        if(view != null) {
            adapter.setSelectStaffIds(ids)
            adapter.notifyDataSetChanged()
        }
    }

    fun setOriginSelectIds(ids: List<Long>) {
        originStaffIds = ids
        if(view != null) {
            // Passes a mutable copy here, while the replay in onActivityCreated passes the stored
            // list.
            adapter.setOriginStaffIds(ids.toMutableList())
            adapter.notifyDataSetChanged()
        }
    }

    fun getSelectStaffs(): List<Staff> {
        return adapter.getSelectStaffs()
    }
}
