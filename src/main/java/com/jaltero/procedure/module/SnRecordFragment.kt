/*
 * Shows a list of SnRecordsBean rows in a vertical RecyclerView, together with a flag that goes to
 * the adapter with the rows. setData may be called before or after the fragment is attached. The
 * rows and flag are always kept in fields; once attached, setData also pushes them into the
 * adapter. Otherwise initRecycler applies them from onActivityCreated.
 */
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
     * Built on first use; context!! throws if that first use happens while detached, which is why
     * setData returns early when context is null.
     */
    private val adater: SnRecordAdapter by lazy { SnRecordAdapter(context!!) }
    // Rows given before the fragment is attached wait here until initRecycler.
    private var dataList: List<SnRecordsBean> = emptyList()
    private var isQualifiedPage = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
            View? = inflater.inflate(R.layout.pd_fragment_snrecords, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initRecycler()
    }

    private fun initRecycler() {
        view?.findViewById<RecyclerView>(R.id.snrecordRecyclerview)?.apply {
            layoutManager = LinearLayoutManager(this@SnRecordFragment.context)
        }

        // Data is handed to the adapter before it is assigned, so the first layout already shows
        // the stored rows.
        view?.findViewById<RecyclerView>(R.id.snrecordRecyclerview)?.apply {
            adater.setData(dataList, isQualifiedPage)
            adapter = adater
        }
    }

    fun setData(dataList: List<SnRecordsBean>, isQualifiedPage: Boolean = true) {
        this.dataList = dataList
        this.isQualifiedPage = isQualifiedPage
        // When detached, only the fields change and initRecycler applies them later.
        if (context == null) return
        adater.setData(dataList, isQualifiedPage)
        adater.notifyDataSetChanged()
    }
}
