/*
 * Shows the inventory detail of one product, identified by the rootItemId extra, with quantity
 * summaries and two warehouse tabs. onCreate wires the buttons and then calls initData. initData
 * subscribes to the view model before starting a load, so the first result is not missed. Each
 * successful result runs initUI. A failed result shows an error page whose retry loads again.
 * Returning from the move or stock-out screens triggers a reload, which on success runs initUI
 * again.
 */
package com.jaltero.inventory.manage.ui

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.minovia.nccomponents.image.setThumbnail
import com.jaltero.inventory.R
import com.jaltero.inventory.manage.model.InventoryDetailData
import com.jaltero.inventory.manage.view.DetailUnitView
import com.jaltero.inventory.manage.viewmodel.InventoryDetailViewModel
import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.ncbase.utils.ncFormatAttributes
import com.jaltero.ncui.adapters.SimpleFragmentAdapter
import com.jaltero.ncui.attrbubbleview.AttrBubbleView
import kotlinx.android.synthetic.main.activity_inventory_detail.*

import java.math.BigDecimal

class InventoryDetailActivity : AppCompatActivity() {
    /**
     * One request code is shared by both launched screens, so returning from either one reloads
     * the detail.
     */
    private val REFRESH_REQUEST = 1
    internal val mViewModel by lazy {
        ViewModelProviders.of(this).get(InventoryDetailViewModel::class.java)
    }
    private var mRootItemId: String? = null

    companion object {
        fun newIntent(context: Context, rootItemId: String): Intent {
            val intent = Intent(context, InventoryDetailActivity::class.java)
            intent.putExtra("rootItemId", rootItemId)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inventory_detail)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        // newIntent always puts this extra, but a different launch could leave it null, and null
        // is then passed to every load.
        mRootItemId = intent.getStringExtra("rootItemId")

        btnAttributesMore.setOnClickListener {
            AttrBubbleView(this).show(btnAttributesMore, mViewModel.inventoryDetail?.product?.attributes)
        }
        // Expects the detail to be loaded already: the !! throws if the view model holds none yet.
        btnMoveInventory.setOnClickListener {
            val inventoryDetail = mViewModel.inventoryDetail!!
            startActivityForResult(StockMoveActivity.newIntent(this, inventoryDetail), REFRESH_REQUEST)
        }
        btnStockOut.setOnClickListener {
            val inventoryDetail = mViewModel.inventoryDetail!!
            startActivityForResult(SelectWarehouseActivity.newIntent(this, inventoryDetail), REFRESH_REQUEST)
        }

        initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The reload does not depend on resultCode, so it happens even if the launched screen was
        // cancelled.
        if (requestCode == REFRESH_REQUEST) {
            mViewModel.loadInventoryDetail(mRootItemId)
        }
    }

    private fun initData() {
        // The callback runs once per load result: it handles the first load and every reload,
        // including retries from the error page.
        mViewModel.subscribe {
            if (it.success) {
                loadingPage.dismiss()
                initUI(it.data!!)
            } else {
                loadingPage.fail(it.msg) {
                    mViewModel.loadInventoryDetail(mRootItemId)
                }
            }
        }
        mViewModel.loadInventoryDetail(mRootItemId)
    }

    /**
     * Runs again after each successful reload, so every view here is reset from the new detail.
     */
    internal fun initUI(detail: InventoryDetailData) {
        if (SystemConfigHelper.showImageUrl) {
            bigImage.setThumbnail(Uri.parse(detail.product.imageUrl))
            smallImage.setThumbnail(Uri.parse(detail.product.imageUrl))
        } else {
            bigImage.setImageResource(R.mipmap.ic_placeholder_big)
            smallImage.setImageResource(R.mipmap.ic_placeholder_big)
        }
        productCodeAndName.text = "${detail.product.code} | ${detail.product.name}"
        if (detail.product.attributes.isEmpty()) {
            btnAttributesMore.visibility = View.GONE
        }
        productAttrs.text = detail.product.attributes.ncFormatAttributes()

        // Despite its name, this value is the total of both qualities. For example, qualified 8
        // plus unqualified 2 gives 10.
        var bigQualified = detail.qualifiedQuantity.add(detail.unQualifiedQuantity)
        val bigUnit = detail.unitName
        var bigUnqualified = detail.unQualifiedQuantity
        // Secondary unit values stay null when no inventory unit is set
        var total: BigDecimal? = null
        var unit: String? = null
        var unqualified: BigDecimal? = null
        // The same total and unqualified sums are taken in the secondary inventory unit, when one
        // exists.
        if (detail.inventoryUnit != null) {
            total = detail.inventoryUnit.qualifiedQuantity.add(detail.inventoryUnit.unQualifiedQuantity)
            unit = detail.inventoryUnit.unitName
            unqualified = detail.inventoryUnit.unQualifiedQuantity
        }
        // The big and normal views get identical values: one total pair and one unqualified pair,
        // each in the main unit and the optional secondary unit.
        bigUnitTotal.setData(DetailUnitView.TYPE_TOTAL, bigQualified, bigUnit, total, unit)
        bigUnitUnqualified.setData(DetailUnitView.TYPE_UNQUALIFIED, bigUnqualified, bigUnit, unqualified, unit)
        unitTotal.setData(DetailUnitView.TYPE_TOTAL, bigQualified, bigUnit, total, unit)
        unitUnqualified.setData(DetailUnitView.TYPE_UNQUALIFIED, bigUnqualified, bigUnit, unqualified, unit)

        tabLayout.setupWithViewPager(viewPager)
        // A new adapter with two new fragments is built on every successful load. The fragments
        // are created only inside this success path, after the shared view model has completed a
        // load. The two titles are paired with the two fragments by position.
        viewPager.adapter = SimpleFragmentAdapter(supportFragmentManager,
                mutableListOf(CommonWarehouseFragment(), WorkshopWarehouseFragment()),
                mutableListOf("普通仓", "车间仓"))
    }
}
