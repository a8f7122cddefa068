/*
 * Shows the workshop inventories of the current inventory detail as a sectioned, fully expanded
 * list, or an empty view when there are none. The layout is inflated in onCreateView, and
 * onActivityCreated then wires the RecyclerView and reads the view model's data once.
 */
package com.jaltero.inventory.manage.ui

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaltero.inventory.R
import com.jaltero.inventory.manage.adapter.WorkshopWarehouseAdapter
import com.jaltero.inventory.manage.viewmodel.InventoryDetailViewModel

import kotlinx.android.synthetic.main.fragment_detail_warehouse.view.*

class WorkshopWarehouseFragment : Fragment() {
    private lateinit var mViewModel: InventoryDetailViewModel
    private val mAdapter = WorkshopWarehouseAdapter()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_detail_warehouse, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view!!.recyclerView.layoutManager = LinearLayoutManager(context!!)
        view!!.recyclerView.adapter = mAdapter
        // Scoping to the activity shares one InventoryDetailViewModel, and so the same
        // inventoryDetail, with other fragments of that activity; without an activity it falls
        // back to a fragment-scoped instance.
        mViewModel = activity?.let {
            ViewModelProviders.of(it).get(InventoryDetailViewModel::class.java)
        } ?: ViewModelProviders.of(this).get(InventoryDetailViewModel::class.java)
        // isNullOrEmpty covers a null detail, a null list and an empty list, so the !! below is
        // only reached with a non-null list.
        if (mViewModel.inventoryDetail?.workshopInventories.isNullOrEmpty()) {
            view!!.emptyView.visibility = View.VISIBLE
            view!!.recyclerView.visibility = View.GONE
        } else {
            // Each workshop inventory becomes a section whose children are its inventoryItems,
            // with null items treated as no children.
            mAdapter.submitSectionList(mViewModel.inventoryDetail?.workshopInventories!!) { it.inventoryItems ?: emptyList() }
            mAdapter.expandAll()
        }
    }
}
