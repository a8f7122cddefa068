package com.jaltero.modules.inventory

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltero.modules.inventory.workers.InventoryLocationDetailWorker
import com.jaltero.ncbase.WorkerProvider
import com.jaltero.newcore.R
import com.jaltero.newcore.databinding.FragmentProductInventoryInfoBinding
import com.jaltero.util.binding.SingleTypeDataBoundAdapter
import io.reactivex.disposables.Disposable

/**
 * One material of a warehouse location laid over the location's list: its totals and a row per
 * batch. It shows the material the host's worker has selected; a tap outside the sheet or on close
 * takes it away.
 */
class ProductInventoryInfoFragment : Fragment() {

    interface Callback {
        fun close()
    }

    companion object {
        const val TAG = "ProductInventoryInfo"
    }

    private var mDisposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = FragmentProductInventoryInfoBinding.inflate(inflater, container, false)
        binding.callback = object : Callback {
            override fun close() {
                fragmentManager?.popBackStack()
            }
        }
        binding.batchListRv.layoutManager = LinearLayoutManager(context)
        @Suppress("UNCHECKED_CAST")
        val worker = (activity as WorkerProvider<InventoryLocationDetailWorker>).provideWorker()
        mDisposable = worker.selectedItemSubject.subscribe {
            binding.data = it
            binding.batchListRv.adapter = SingleTypeDataBoundAdapter(R.layout.item_product_inventory_info, null, it.batchInventories)
        }
        return binding.root
    }

    override fun onDestroyView() {
        mDisposable?.dispose()
        super.onDestroyView()
    }
}
