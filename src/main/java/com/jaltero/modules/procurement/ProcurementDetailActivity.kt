/*
 * Shows one procurement order as paged tabs and drives its audit from the options menu. The order
 * id from the intent goes to ProcurementDetailWorker, whose results arrive through
 * ProcurementDetailCbListener. checkShowAuditMenu stores the detail it is given and sets the audit
 * item's visibility and title. The menu and the detail can come in either order, so the method
 * runs from onCreateOptionsMenu, on page changes, and with each detail. Choosing the item either
 * jumps to the receipt tab or hands the order to ProcurementAuditHelper, whose completion reloads
 * through onRefreshProcurementDetail.
 */
package com.jaltero.modules.procurement

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import com.jaltero.BaseActivity
import com.jaltero.activity.order.PurchaseOutFragment
import com.jaltero.activity.order.PurchasePaidMoneyFragment
import com.jaltero.modules.procurement.entities.ProcurementDetailEntity
import com.jaltero.modules.procurement.workers.ProcurementDetailWorker
import com.jaltero.ncbase.WorkerProvider
import com.jaltero.ncui.dialog.ProgressDialog
import com.jaltero.newcore.R
import com.ogaclejapan.smarttablayout.SmartTabLayout

/**
 * One procurement order: its detail, receipts and payments as tabs, with the audit action of its
 * current state in the menu. Outsourcing orders are received through their outsourcing task, so
 * they have no receipt tab.
 */
class ProcurementDetailActivity : BaseActivity(), ProcurementDetailFragment.OnProcurementDetailListener,
        WorkerProvider<ProcurementDetailWorker> {

    companion object {
        fun newIntent(context: Context, procurementOrderId: Long, procurementOrderNumber: String, isOutsourcing: Boolean) =
                Intent(context, ProcurementDetailActivity::class.java).apply {
                    putExtra("procurementOrderId", procurementOrderId)
                    putExtra("procurementOrderNumber", procurementOrderNumber)
                    putExtra("isOutsourcing", isOutsourcing)
                }
    }

    /**
     * Internal so that ProcurementDetailCbRetry can reattach its listener and reload.
     */
    internal val mWorker by lazy { ProcurementDetailWorker(this) }
    /**
     * The pages are created once, together with the activity, and DetailPagerAdapter hands out
     * these same instances.
     */
    internal val mProcurementDetailFragment = ProcurementDetailFragment.newInstance()
    internal val mReceiveRecordFragment: PurchaseOutFragment = PurchaseOutFragment.newInstance()
    internal val mPaidMoneyFragment: PurchasePaidMoneyFragment = PurchasePaidMoneyFragment.newInstance()
    /**
     * Read from the intent and fixed for the life of the screen. It decides the tab count and
     * whether the audit item may jump to the receipt tab.
     */
    private var mIsOutsourcing = false
    /**
     * Null until the menu is created; checkShowAuditMenu returns early until then.
     */
    private var mAuditMenuItem: MenuItem? = null
    /**
     * The last detail given to checkShowAuditMenu, null until the first load.
     */
    private var mDetail: ProcurementDetailEntity? = null

    override fun provideWorker() = mWorker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_procurement_detail)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        title = intent.getStringExtra("procurementOrderNumber")
        mIsOutsourcing = intent.getBooleanExtra("isOutsourcing", false)
        val orderId = intent.getLongExtra("procurementOrderId", 0L)

        // The record tabs read the order from the same arguments as on the older detail screen.
        val args = Bundle()
        // Both record fragments receive this same Bundle instance.
        args.putLong("orderId", orderId)
        args.putInt("type", 2)
        mReceiveRecordFragment.arguments = args
        mPaidMoneyFragment.arguments = args

        val pager = findViewById<ViewPager>(R.id.viewpager)
        pager.adapter = DetailPagerAdapter(supportFragmentManager)
        // Keeps up to two pages on each side alive, so none of the three tabs is destroyed while
        // switching.
        pager.offscreenPageLimit = 2
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Rechecks with the stored detail, because the item shows only on the first tab.
                checkShowAuditMenu(mDetail)
            }
        })
        findViewById<SmartTabLayout>(R.id.tab_strip).setViewPager(pager)

        mWorker.initParam(orderId)
        mWorker.procurementDetailCb = ProcurementDetailCbListener(this)
        mWorker.loadProcurementDetail()
    }

    override fun onDestroy() {
        mWorker.cancel()
        super.onDestroy()
    }

    override fun onRefreshProcurementDetail() {
        // Marks the result OK so the opener knows something changed. The progress dialog is shown
        // before the reload starts.
        setResult(Activity.RESULT_OK)
        ProgressDialog.show(this)
        mWorker.loadProcurementDetail()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_orderpurchase_detail, menu)
        mAuditMenuItem = menu.findItem(R.id.audit)
        // The share entry of this shared menu is always hidden on this screen.
        menu.findItem(R.id.share).isVisible = false
        checkShowAuditMenu(mDetail)
        return true
    }

    /**
     * The audit item names the step the order waits for, and shows only on the detail tab while
     * the order is not finished or abandoned.
     */
    internal fun checkShowAuditMenu(detail: ProcurementDetailEntity?) {
        mDetail = detail
        // Without a menu item the detail is still stored, so onCreateOptionsMenu picks it up
        // later.
        val item = mAuditMenuItem ?: return
        // Example: an order at status 1 on tab 0 shows the item; the same order on tab 1 hides it,
        // as does any status above 2.
        if (detail == null || detail.orderStatus > 2 || findViewById<ViewPager>(R.id.viewpager).currentItem != 0) {
            item.isVisible = false
            return
        }
        item.isVisible = true
        item.title = when {
            // Below 2, the title is the name of the first process node with status 0, or 审核 when
            // no node is pending. At 2, an order of type 2 reads 前往委外, one with every batch
            // audited reads 完成, and any other reads 前往收货.
            detail.orderStatus < 2 -> detail.orderProcess?.nodes?.firstOrNull { it.status == 0 }?.name ?: "审核"
            detail.promentOrderType == 2 -> "前往委外"
            detail.isAllBatchAudit -> "完成"
            else -> "前往收货"
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.audit) {
            // Before the detail loads, the item does nothing but still consumes the tap.
            val detail = mDetail ?: return true
            // Batches still to be received are handled on the receipt tab of this screen.
            if (detail.orderStatus == 2 && !detail.isAllBatchAudit && !mIsOutsourcing) {
                // Example: at status 2 with batches pending on a non-outsourcing screen, the pager
                // moves to index 1, the receipt tab. On an outsourcing screen index 1 is payments,
                // so the helper runs instead.
                findViewById<ViewPager>(R.id.viewpager).currentItem = 1
                return true
            }
            // Every other case goes to the helper: steps below 2, completion, or an outsourcing
            // screen. Its callback reloads through onRefreshProcurementDetail.
            ProcurementAuditHelper(this) { onRefreshProcurementDetail() }.audit(detail)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    inner class DetailPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * Outsourcing: 0 detail, 1 payments. Otherwise: 0 detail, 1 receipts, 2 payments. The
         * titles follow the same mapping.
         */
        override fun getItem(position: Int): Fragment = when (position) {
            0 -> mProcurementDetailFragment
            1 -> if (mIsOutsourcing) mPaidMoneyFragment else mReceiveRecordFragment
            else -> mPaidMoneyFragment
        }

        override fun getPageTitle(position: Int): CharSequence = when (position) {
            0 -> getString(R.string.purchase_detail)
            1 -> if (mIsOutsourcing) getString(R.string.payment_money_record) else getString(R.string.receive_record)
            else -> getString(R.string.payment_money_record)
        }

        /**
         * Must stay consistent with the position mapping above: two pages for outsourcing, three
         * otherwise.
         */
        override fun getCount() = if (mIsOutsourcing) 2 else 3
    }
}
