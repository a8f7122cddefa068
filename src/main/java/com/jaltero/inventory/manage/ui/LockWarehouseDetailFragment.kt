/*
 * Shows a bottom sheet with a paged list of lock inventory records for one root item, filtered by
 * an optional batch, warehouse and bin. show() packs these filters into the fragment arguments.
 * onActivityCreated reads them back, fills the header, registers the view model callback, wires
 * the list's refresh and load-more to getDetail, and then asks for page 0. Each result for page 0
 * replaces the list contents and toggles the empty page. A page with fewer than 30 rows ends
 * paging.
 */
package com.jaltero.inventory.manage.ui

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.jaltero.inventory.R
import com.jaltero.inventory.manage.model.LockInventoryModel
import com.jaltero.inventory.manage.viewmodel.LockWarehouseViewModel
import com.jaltero.ncbase.utils.ncFormatDecimal
import com.jaltero.ncui.adapters.SimpleRecyclerAdapter
import com.jaltero.ncui.fragment.FullBottomSheetDialogFragment
import com.jaltero.ncui.holderpage.EmptyPage
import com.jaltero.ncui.holderpage.LoadingPage
import com.jaltero.ncui.list.NCListView
import java.text.SimpleDateFormat
import java.util.Date

class LockWarehouseDetailFragment: FullBottomSheetDialogFragment() {
    private val mViewModel by lazy {
        ViewModelProviders.of(this).get(LockWarehouseViewModel::class.java)
    }

    companion object {
        fun show(fragmentManager: FragmentManager, rootItemId: String?,
                 batchId: Long?, batchName: String?,
                 warehouseId: Long?, warehouseName: String?,
                 warehouseBinId: Long?, warehouseBinName: String?) {
            val fragment = LockWarehouseDetailFragment()
            // Null ids are left out of the bundle instead of being stored, so onActivityCreated
            // can treat them as absent.
            fragment.arguments = Bundle().let {
                it.putString("rootItemId", rootItemId)
                if (batchId != null) {
                    it.putLong("batchId", batchId)
                }
                it.putString("batchName", batchName)
                if (warehouseId != null) {
                    it.putLong("warehouseId", warehouseId)
                }
                it.putString("warehouseName", warehouseName)
                if (warehouseBinId != null) {
                    it.putLong("warehouseBinId", warehouseBinId)
                }
                it.putString("warehouseBinName", warehouseBinName)
                it
            }
            fragment.show(fragmentManager, "LockWarehouse")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.inventory_fragment_lock_warehouse_detail, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val rootItemId = arguments?.getString("rootItemId")
        // A missing batchId reads as the default 0, which is then mapped to null. This means a
        // real id of 0 is also sent as null.
        val batchId = arguments!!.getLong("batchId", 0L).let { if (it == 0L) {null} else {it} }
        val batchName = arguments?.getString("batchName")

        // Unlike batchId and warehouseBinId, this id is checked with containsKey, so a stored 0 is
        // passed on as 0 rather than null.
        val warehouseId = arguments?.let { if (it.containsKey("warehouseId")) it.getLong("warehouseId") else null }
        val warehouseName = arguments?.getString("warehouseName")
        val warehouseBinId = arguments!!.getLong("warehouseBinId", 0L).let { if (it == 0L) {null} else {it} }
        val warehouseBinName = arguments?.getString("warehouseBinName")
        if (batchName.isNullOrBlank()) {
            view!!.findViewById<TextView>(R.id.tvBatch).text = ""
        } else {
            view!!.findViewById<TextView>(R.id.tvBatch).text = batchName
        }
        if (warehouseBinName.isNullOrBlank()) {
            // With no bin name only the warehouse name is shown. Otherwise both names are joined
            // with a middle dot, e.g. "Main·B-02".
            view!!.findViewById<TextView>(R.id.tvWarehouse).text = warehouseName
        } else {
            view!!.findViewById<TextView>(R.id.tvWarehouse).text = "$warehouseName·$warehouseBinName"
        }

        view!!.findViewById<ImageButton>(R.id.btnClose).setOnClickListener {
            dismiss()
        }

        // The callback is set up before any getDetail call below, and every later response,
        // whether from a refresh, load-more or retry, goes through it.
        mViewModel.subscribe {
            if (it.success) {
                view!!.findViewById<LoadingPage>(R.id.loadingPage).dismiss()

                // Page 0 means a fresh load. Old rows are cleared, and the empty page is shown
                // only when this first page has no rows. Later pages just append.
                if (view!!.findViewById<NCListView>(R.id.ncListView).page == 0) {
                    mAdapter.clear()
                    if (it.data?.lockInventories.isNullOrEmpty()) {
                        view!!.findViewById<EmptyPage>(R.id.viewEmpty).visibility = View.VISIBLE
                    } else {
                        view!!.findViewById<EmptyPage>(R.id.viewEmpty).visibility = View.GONE
                    }
                }
                mAdapter.addAll(it.data?.lockInventories)
                // A null list counts as 0 rows. A short page, e.g. 12 rows, is taken as the last
                // one and stops load-more. Exactly 30 rows leaves load-more on.
                if ((it.data?.lockInventories?.size ?: 0) < 30) {
                    view!!.findViewById<NCListView>(R.id.ncListView).endRefreshingWithNoMoreData()
                } else {
                    view!!.findViewById<NCListView>(R.id.ncListView).endRefreshing()
                }

            } else {
                // On failure the message is shown on the loading page, and its retry action
                // reloads from page 0.
                view!!.findViewById<LoadingPage>(R.id.loadingPage).fail(it.msg) {
                    mViewModel.getDetail(rootItemId, batchId, warehouseId, warehouseBinId, 0)
                }
            }
        }

        view!!.findViewById<NCListView>(R.id.ncListView)
            .setOnRefresh {
                mViewModel.getDetail(rootItemId, batchId, warehouseId, warehouseBinId, 0)
            }
            .setOnLoadData {
                // Load-more passes on the page index supplied by the list.
                mViewModel.getDetail(rootItemId, batchId, warehouseId, warehouseBinId, it)
            }
        view!!.findViewById<NCListView>(R.id.ncListView).setAdapter(mAdapter)
        mViewModel.getDetail(rootItemId, batchId, warehouseId, warehouseBinId, 0)
    }

    /**
     * Built when the fragment is constructed, so it already exists when onActivityCreated attaches
     * it to the list.
     */
    private val mAdapter = SimpleRecyclerAdapter.Builder<LockInventoryModel>(R.layout.inventory_item_lock_warehouse_detail)
            .onBindView { itemView, _, itemValue ->
                itemView.findViewById<TextView>(R.id.tvTitle).text = itemValue.billNumber
                val simpleDateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm")
                itemView.findViewById<TextView>(R.id.tvInfo).text =
                    "${itemValue.lockStaffName}·${simpleDateFormat.format(Date(itemValue.lockDate?: 0L))}"
                itemView.findViewById<TextView>(R.id.tvQuantity).text = itemValue.quantity.ncFormatDecimal()
            }
            .build()

}
