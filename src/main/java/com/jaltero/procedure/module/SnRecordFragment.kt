package com.jaltero.procedure.module

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaltero.procedure.R
import com.jaltero.procedure.module.adapter.SnRecordAdapter
import com.jaltero.procedure.module.entities.SnRecordsBean

class SnRecordFragment : Fragment() {

    /**
     * Lazy so context is first read on use; context!! throws if that happens while the fragment is
     * detached.
     */
    private val adater: SnRecordAdapter by lazy { SnRecordAdapter(context!!) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
            View? = inflater.inflate(R.layout.pd_fragment_snrecords, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initRecycler()
    }

    private fun initRecycler() {
        // view is null before onCreateView returns; the safe calls then skip setup.
        view?.findViewById<RecyclerView>(R.id.snrecordRecyclerview)?.apply {
            layoutManager = LinearLayoutManager(this@SnRecordFragment.context)
        }

        view?.findViewById<RecyclerView>(R.id.snrecordRecyclerview)?.apply {
            adapter = adater
        }
    }

    /**
     * isQualifiedPage defaults to true; the whole list is redrawn on each call.
     */
    fun setData(dataList: List<SnRecordsBean>, isQualifiedPage: Boolean = true) {
        adater.setData(dataList, isQualifiedPage)
        adater.notifyDataSetChanged()
    }
}
