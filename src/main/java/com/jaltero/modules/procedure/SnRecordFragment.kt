/*
 * Shows a list of records in a RecyclerView, backed by a lazily created adapter. setData only
 * touches the adapter, so a host can call it before the view exists. onActivityCreated attaches
 * the adapter to the inflated list, and the stored data then appears.
 */
package com.jaltero.modules.procedure

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltero.NewCoreApp
import com.jaltero.newcore.R
import com.jaltero.modules.procedure.adapters.SnRecordAdapter
import com.jaltero.modules.procedure.entities.SnRecordsBean

class SnRecordFragment : Fragment() {

    private val adater: SnRecordAdapter by lazy {
        // Before the fragment is attached, context is null, so the application instance is used
        // instead.
        SnRecordAdapter(context ?: NewCoreApp.getInstance())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_snrecords, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initRecycler()
    }


    /**
     * view!! relies on onCreateView having returned the inflated layout, which has happened by
     * onActivityCreated.
     */
    private fun initRecycler() {
        view!!.findViewById<RecyclerView>(R.id.snrecordRecyclerview)?.layoutManager =
            LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.snrecordRecyclerview)?.adapter = adater
    }

    /**
     * isQualifiedPage is passed to the adapter, and the whole list is redrawn after each call.
     */
    fun setData(dataList: List<SnRecordsBean>, isQualifiedPage: Boolean = true) {
        adater.setData(dataList, isQualifiedPage)
        adater.notifyDataSetChanged()
    }
}
