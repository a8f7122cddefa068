/*
 * Wraps a vertical, divider-separated RecyclerView list of machine items in a FrameLayout, and
 * every constructor inflates the same layout and binds one lazily built FacilityAdapter to
 * rc_facility. Callers hand in the full list with setMachineData, mark a row through selectId, and
 * narrow the list with searchMachine, and each of these forwards to the adapter. An empty search
 * brings back the full list kept here, so setMachineData must run before searchMachine is called
 * with empty text.
 */
package com.jaltero.procedure.module

import android.content.Context
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.jaltero.procedure.R
import com.jaltero.procedure.module.adapter.FacilityAdapter
import com.jaltero.procedure.module.entities.MachineItem
import kotlinx.android.synthetic.main.layout_facily_list.view.*

class FacilyLayout : FrameLayout {
    // Built on first access inside a constructor, which comes after super has set context.
    private val mAdapter:FacilityAdapter by lazy {
        FacilityAdapter(context)
    }
    // The three constructors cover creation from code and from XML inflation, so any setup change
    // must be repeated in each.
    constructor(context: Context?) : super(context) {
        View.inflate(context, R.layout.layout_facily_list, this)
        rc_facility.layoutManager = LinearLayoutManager(context)
        rc_facility.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        rc_facility.adapter = mAdapter
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_facily_list, this)
        rc_facility.layoutManager = LinearLayoutManager(context)
        rc_facility.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        rc_facility.adapter = mAdapter
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.layout_facily_list, this)
        rc_facility.layoutManager = LinearLayoutManager(context)
        rc_facility.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        rc_facility.adapter = mAdapter
    }
    private lateinit var mMachineLists:ArrayList<MachineItem>
    fun setMachineData(data:ArrayList<MachineItem>){
        mMachineLists = data
        // toMutableList gives the adapter a copy, so mMachineLists keeps the full set for later
        // restoring.
        mAdapter.setData(data.toMutableList())
    }
    /** The machine whose row is marked selected; 0 for none. */
    var selectId: Long = 0
        set(value) {
            field = value
            mAdapter.selectId = value
            // Rebinds every row, so each row that depends on the selection is redrawn.
            mAdapter.notifyDataSetChanged()
        }

    fun setSelectMachineListener(listener:(MachineItem)->Unit){
        mAdapter.mSelectMachineListen = listener
    }
    fun searchMachine(text:String){
        // An empty query restores the full machine list
        if (text.isEmpty()){
            mAdapter.setData(mMachineLists)
        }else{
            mAdapter.searchMachine(text)
        }

    }

}
