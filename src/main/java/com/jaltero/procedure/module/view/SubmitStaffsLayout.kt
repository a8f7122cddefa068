/*
 * Staff picker list shown in the layout's RecyclerView through an adapter. Setting selectId passes
 * the selection to the adapter and redraws every row. setStaffsData keeps its own full list and
 * gives the adapter a separate copy, so searchStaff can filter through the adapter and restore the
 * full list when the text is empty. Row clicks reach the listener set by setSelectStaffListener.
 */
package com.jaltero.procedure.module.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.jaltero.procedure.R
import com.jaltero.procedure.module.adapter.SubmitStaffsAdapter
import com.jaltero.procedure.module.entities.Staff

class SubmitStaffsLayout : FrameLayout {

    private val mAdapter: SubmitStaffsAdapter by lazy {
        SubmitStaffsAdapter(context)
    }

    /**
     * Set only by setStaffsData. searchStaff reads it for empty text, so staff data must be set
     * before any search, or the read throws.
     */
    private lateinit var mStaffList: MutableList<Staff>

    constructor(context: Context?) : super(context) {
        View.inflate(getContext(), R.layout.layout_staffs, this)
        findViewById<RecyclerView>(R.id.rcStaffs).layoutManager = LinearLayoutManager(getContext())
        findViewById<RecyclerView>(R.id.rcStaffs).adapter = mAdapter

    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(getContext(), R.layout.layout_staffs, this)
        findViewById<RecyclerView>(R.id.rcStaffs).layoutManager = LinearLayoutManager(getContext())
        findViewById<RecyclerView>(R.id.rcStaffs).adapter = mAdapter
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(getContext(), R.layout.layout_staffs, this)
        findViewById<RecyclerView>(R.id.rcStaffs).layoutManager = LinearLayoutManager(getContext())
        findViewById<RecyclerView>(R.id.rcStaffs).adapter = mAdapter
    }


    /** The staff member whose row is marked selected; 0 for none. */
    var selectId: Long = 0
        set(value) {
            // notifyDataSetChanged redraws all rows, so both the previously and the newly selected
            // rows update.
            field = value
            mAdapter.selectId = value
            mAdapter.notifyDataSetChanged()
        }

    fun setSelectStaffListener(listener: (Staff) -> Unit){
        mAdapter.mOnClickItem = listener
    }

    fun setStaffsData(mStaffs: List<Staff>){
        // Each toMutableList call makes a new list, so the saved full list is neither the caller's
        // list nor the one the adapter first receives.
        mStaffList = mStaffs.toMutableList()
        mAdapter.setData(mStaffs.toMutableList())
    }

    fun searchStaff(text: String){
        // Empty text restores the full list. Any other text is filtered by the adapter.
        if (text.length == 0) {
            mAdapter.setData(mStaffList)
        } else {
            mAdapter.search(text)
        }
    }
}
