/*
 * The worker loads the location by the warehouseBinId extra and publishes LOADING, SUCCESS or
 * ERROR states on inventoryLocationDetailsSubject; the activity subscribes in onCreate, drives the
 * loading flag, title and list from each state, and drops the subscription in onDestroy. Each list
 * row is bound with mCallback, whose three methods are the row's actions. Opening batches pushes
 * the row into the worker's selectedItemSubject and adds a fragment, and provideWorker exposes
 * this same worker.
 */
package com.jaltero.modules.inventory

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.jaltero.BaseActivity
import com.jaltero.api.Status
import com.jaltero.modules.inventory.entities.InventoryLocationDetail
import com.jaltero.modules.inventory.workers.InventoryLocationDetailWorker
import com.jaltero.ncbase.WorkerProvider
import com.jaltero.ncui.utils.showToast
import com.jaltero.newcore.R
import com.jaltero.newcore.databinding.ActivityInentoryLocationDetailBinding
import com.jaltero.newcore.databinding.LayoutMultiUnitBinding
import com.jaltero.newcore.databinding.LayoutProductAttrsDetailBinding
import com.jaltero.util.binding.SingleTypeDataBoundAdapter
import io.reactivex.disposables.CompositeDisposable

/**
 * What one warehouse location (bin) holds: a row per material with its stock; a row opens the
 * material's batches, and its quantity or specs open a small popup with the other unit or all specs.
 */
class InventoryLocationDetailActivity : BaseActivity(), WorkerProvider<InventoryLocationDetailWorker> {

    interface Callback {
        fun enterProductInventoryDetail(data: InventoryLocationDetail?)
        fun showMultiUnit(anchor: View, data: InventoryLocationDetail?)
        fun showProductAttrs(anchor: View, data: InventoryLocationDetail?)
    }

    companion object {
        fun newIntent(context: Context, warehouseBinId: Int): Intent =
                Intent(context, InventoryLocationDetailActivity::class.java).putExtra("warehouseBinId", warehouseBinId)
    }

    /**
     * Created once on first access and returned by provideWorker, so anything asking this activity
     * for its worker shares this instance.
     */
    private val mWorker by lazy { InventoryLocationDetailWorker(this) }
    private val mDisposables = CompositeDisposable()
    private lateinit var mBinding: ActivityInentoryLocationDetailBinding

    private val mCallback = object : Callback {
        override fun enterProductInventoryDetail(data: InventoryLocationDetail?) {
            data ?: return
            mWorker.selectedItemSubject.onNext(data)
            // The fragment is added over the whole content area and put on the back stack, so Back
            // removes it and returns to this list instead of closing the activity.
            supportFragmentManager.beginTransaction()
                    .add(android.R.id.content, ProductInventoryInfoFragment(), ProductInventoryInfoFragment.TAG)
                    .addToBackStack(ProductInventoryInfoFragment.TAG)
                    .commit()
        }

        override fun showMultiUnit(anchor: View, data: InventoryLocationDetail?) {
            // Only a material with an inventory unit has another unit to show.
            if (data?.inventoryUnit == null) return
            val binding = LayoutMultiUnitBinding.inflate(layoutInflater)
            binding.data = data
            showPopup(anchor, binding.root)
        }

        override fun showProductAttrs(anchor: View, data: InventoryLocationDetail?) {
            data ?: return
            val binding = LayoutProductAttrsDetailBinding.inflate(layoutInflater)
            binding.data = data
            showPopup(anchor, binding.root)
        }
    }

    override fun provideWorker() = mWorker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityInentoryLocationDetailBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        setSupportActionBar(mBinding.toolbar)
        mBinding.toolbar.setNavigationOnClickListener { finish() }
        mBinding.rv.layoutManager = LinearLayoutManager(this)

        // Subscribed before the request below is sent, so the states published for that request
        // reach this screen.
        mDisposables.add(mWorker.inventoryLocationDetailsSubject.subscribe {
            when (it.status) {
                Status.LOADING -> mBinding.loading = true
                Status.SUCCESS -> {
                    mBinding.loading = false
                    mBinding.data = it.data
                    supportActionBar?.title = it.data?.warehouseBinName
                    // A new adapter is set for each successful load, bound with mCallback so every
                    // row can call the three actions; a null inventories list is passed as is.
                    mBinding.rv.adapter = SingleTypeDataBoundAdapter(R.layout.item_inventory_location_product, mCallback, it.data?.inventories)
                }
                Status.ERROR -> {
                    mBinding.loading = false
                    showToast(this, it.message)
                }
            }
        })
        // A missing extra reads as 0.
        mWorker.getInventoryLocationDetail(intent.getIntExtra("warehouseBinId", 0))
    }

    override fun onDestroy() {
        // Clearing ends the subscription, so no state arriving after the activity is gone touches
        // its views.
        mDisposables.clear()
        super.onDestroy()
    }

    private fun showPopup(anchor: View, content: View) {
        // The last argument makes the popup focusable; with a background set and outside touch on,
        // a tap outside it or Back closes it.
        val popup = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        popup.elevation = 8f
        popup.isOutsideTouchable = true
        popup.showAsDropDown(anchor)
    }
}
