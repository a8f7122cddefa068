/*
 * Fragment that lists Group items in a RecyclerView with dividers and leaves selection state to
 * BillGroupAdapter. A group id set before the view exists is stored and applied in
 * onActivityCreated, while later calls push it straight to the adapter and redraw. The chosen
 * group goes out through onSelectListener and can be read back with getSelectGroup.
 */
package com.jaltero.modules.comm

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltero.bean.Group
import com.jaltero.modules.comm.adapters.BillGroupAdapter
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.fragmetn_bill_group.*

class BillGroupFragment : Fragment() {

    // Read only in onActivityCreated, so it must be assigned before then for the adapter to
    // receive it.
    var onSelectListener: ((group: Group) -> Unit)? = null

    private var selectGroupId: Long? = null

    private val adapter: BillGroupAdapter by lazy {
        // Created on first access, and context!! needs the fragment to be attached at that moment.
        BillGroupAdapter(context!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragmetn_bill_group, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(context)
                        .sizeResId(R.dimen.line)
                        .colorResId(R.color.line)
                        .build()
        )

        adapter.setOnSelectListener(onSelectListener)
        recycler_view.adapter = adapter

        if(selectGroupId != null) {
            adapter.setSelectGroupId(selectGroupId)
            adapter.notifyDataSetChanged()
        }
    }

    fun setData(list: List<Group>?) {
        // Touches empty_text directly, so the view must exist, and on an empty list the adapter
        // keeps its previous data.
        if (list.isNullOrEmpty()) {
            empty_text.visibility = View.VISIBLE
        } else {
            empty_text.visibility = View.GONE
            adapter.setData(list)
        }
    }

    fun resetSelect() {
        adapter.resetSelect()
    }

    fun setSelectGroupId(groupId: Long?) {
        selectGroupId = groupId
        if(view != null) {
            adapter.setSelectGroupId(selectGroupId)
            adapter.notifyDataSetChanged()
        }
    }

    fun getSelectGroup(): Group? {
        return adapter.getSelectGroup()
    }
}
