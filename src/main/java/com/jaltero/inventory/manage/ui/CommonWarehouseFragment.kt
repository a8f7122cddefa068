/*
 * Shows a product's normal warehouse inventory as sections with child rows, all expanded, and
 * opens a lock detail view for a chosen batch. The list and its action are wired up before the
 * view model is fetched. The view model's current detail is then read once to either fill the list
 * or show the empty view.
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
import com.jaltero.inventory.manage.adapter.CommonWarehouseAdapter
import com.jaltero.inventory.manage.viewmodel.InventoryDetailViewModel
import kotlinx.android.synthetic.main.fragment_detail_warehouse.*

class CommonWarehouseFragment : Fragment() {
    private lateinit var mViewModel: InventoryDetailViewModel
    private val mAdapter = CommonWarehouseAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_detail_warehouse, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(context!!)
        recyclerView.adapter = mAdapter
        // This action reads mViewModel only when it runs, so it may be registered before
        // mViewModel is assigned below. The parent row supplies the warehouse and bin, and the
        // child row supplies the batch.
        mAdapter.setOnLockDetailAction { parent, child ->
            LockWarehouseDetailFragment.show(
                    childFragmentManager,
                    mViewModel.inventoryDetail?.product?.rootItemId, child.batchId, child.batchNumber,
                    parent.warehouseId, parent.warehouseName,
                    parent.warehouseBinId, parent.warehouseBinName)
        }
        // Share the activity's view model when attached; otherwise fall back to a fragment-scoped one.
        mViewModel = activity?.let { ViewModelProviders.of(it).get(InventoryDetailViewModel::class.java) }
                ?: ViewModelProviders.of(this).get(InventoryDetailViewModel::class.java)

        val inventoryDetail = mViewModel.inventoryDetail
        // Both a null list and an empty list lead to the empty view.
        if (inventoryDetail != null && inventoryDetail.normalInventories != null && inventoryDetail.normalInventories?.isNotEmpty() == true) {
            // Each section's children come from its inventoryItems, or from an empty list when
            // that is null. A section can therefore appear with no child rows.
            mAdapter.submitSectionList(mViewModel.inventoryDetail?.normalInventories!!, childSelector = {
                it.inventoryItems ?: listOf()
            })
            mAdapter.expandAll()
        } else {
            emptyView.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        }
    }
}
