/*
 * Shows one outsourced purchase order as tabbed pages, with an action-bar item that audits the
 * order, confirms delivery or opens its outsourcing task, and a share item. The detail fragment
 * sends the loaded ProcurementDetail back through mMessageHandler. The handler stores it, updates
 * the audit item and passes the customer name and statuses on to the payment and outbound
 * fragments. Sharing takes two steps: the share item asks mShareWorker for a key, and the
 * subscription made in onCreate turns each successful result into a URL and a ShareDialog.
 */
package com.jaltero.modules.procurement

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.text.SpannableStringBuilder
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.jaltero.activity.BaseViewActivity
import com.jaltero.activity.order.OrderProcessFragment
import com.jaltero.activity.order.PurchaseOutFragment
import com.jaltero.activity.order.PurchasePaidMoneyFragment
import com.jaltero.activity.order.SupplierPurchaseDetailFragment
import com.jaltero.api.OnApiResponse
import com.jaltero.api.Resource
import com.jaltero.api.RestAPI
import com.jaltero.api.Status
import com.jaltero.bean.AuthUser
import com.jaltero.bean.ProcurementDetail
import com.jaltero.helper.AuthUserHelper
import com.jaltero.modules.procurement.workers.ShareWorker
import com.jaltero.ncbase.auth.User
import com.jaltero.ncbase.extensions.autoDisposable
import com.jaltero.ncui.utils.showToast
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import com.jaltero.widgets.ShareDialog
import com.ogaclejapan.smarttablayout.SmartTabLayout

import io.reactivex.functions.Consumer

import kotlin.Pair

class OutsourcingSupplierPurchaseDetailActivity : BaseViewActivity() {

    /**
     * Built in onCreate, so every fragment below must exist before the ViewPager asks the adapter
     * for pages.
     */
    private lateinit var mAdapter: OrderPagerAdapter
    private lateinit var mPurchaseDetailFragment: SupplierPurchaseDetailFragment
    private lateinit var mPurchaseOutFragment: PurchaseOutFragment
    private lateinit var mOrderPaidMoneyFragment: PurchasePaidMoneyFragment
    private lateinit var mOrderProcessFragment: OrderProcessFragment
    /**
     * Set from the "orderId" extra in onCreate; getLongExtra returns a primitive (0 when missing),
     * so the later !! uses cannot meet null.
     */
    private var mOrderId: Long? = null
    private var mOrderStatus = 0
    private var mbIsOutsourcing: Boolean = false
    private var mUser: AuthUser? = null
    private val mShareWorker: ShareWorker = ShareWorker()
    private var mShareMenuItem: MenuItem? = null

    /**
     * Stays null until the detail fragment posts its first message; the audit menu logic and the
     * audit action do nothing without it.
     */
    private var mPurchaseDetail: ProcurementDetail? = null


    /**
     * Created with the no-argument Handler constructor while the activity is built, so it runs on
     * that thread's looper. Only messages with what == 2 are handled, and their obj must be a
     * ProcurementDetail or the cast throws.
     */
    private val mMessageHandler : Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 2) {
                mPurchaseDetail = msg.obj as ProcurementDetail
                checkShowAuditMenu()
                // A missing orderStatus or receiveStatus is passed on as 0.
                mOrderPaidMoneyFragment.setCustomerNameAndStatus(mPurchaseDetail?.customerName,mPurchaseDetail?.orderStatus?:0)
                mPurchaseOutFragment.setCustomerNameAndStatus(mPurchaseDetail?.customerName,mPurchaseDetail?.orderStatus?:0,mPurchaseDetail?.receiveStatus?:0)
            }
        }
    }

    /**
     * Acts only when there is no user or the user's paid_type is not 0. With paid_type 0 the item
     * keeps whatever state onCreateOptionsMenu or onPageSelected gave it.
     */
    private fun checkShowAuditMenu() {
        mPurchaseDetail ?: return
        val user = mUser
        if (user == null || user.paid_type != 0) {
            // For clientType 2 the audit item works as a delivery button, and its visibility
            // ignores the current page.
            if (AuthUserHelper.getAuthUser(this).clientType == 2) {
                // The elvis operator binds tighter than >, so a missing status counts as 0; status
                // 3 hides the item, while 0 to 2 show it.
                if (mPurchaseDetail?.orderStatus ?: 0 > 2) {
                    mAuditMenuItem?.isVisible = false
                } else {
                    mAuditMenuItem?.isVisible = true
                    if (mPurchaseDetail != null && mPurchaseDetail!!.delivery_status == 0) {
                        mAuditMenuItem?.setTitle(R.string.delivery)
                        mAuditMenuItem?.isEnabled = true
                    } else {
                        mAuditMenuItem?.setTitle(R.string.deliveried)
                        mAuditMenuItem?.isEnabled = false
                    }
                }
                return
            }
            // Otherwise the title depends on the status: one label for 0, another for 1, and a
            // third for anything else, which sends the user to the outsourcing task.
            if (mPurchaseDetail?.orderStatus == 0) {
                mAuditMenuItem?.title = "审核"
            } else if (mPurchaseDetail?.orderStatus == 1) {
                mAuditMenuItem?.title = "财务审核"
            } else {
                mAuditMenuItem?.title = "前往委外"
            }
            // Shown only on the first page and only while orderStatus is below 3; for example,
            // status 2 on page 1 stays hidden.
            mAuditMenuItem?.isVisible = mAuditMenuItem != null && mPurchaseDetail!!.orderStatus < 3 && findViewById<ViewPager>(R.id.viewpager)!!.currentItem == 0
        }
    }

    private var mAuditMenuItem: MenuItem? = null

    override fun onAppendView(): View {
        return layoutInflater.inflate(R.layout.view_tab_pager, null)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val title = intent.getStringExtra("title")
        supportActionBar?.setTitle(title)

        mOrderId = intent.getLongExtra("orderId", 0)
        mOrderStatus = intent.getIntExtra("orderStatus", 0)

        mbIsOutsourcing = intent.getBooleanExtra("mbIsOutsourcing", false)

        mUser = AuthUserHelper.getAuthUser(this)

        mPurchaseDetailFragment = SupplierPurchaseDetailFragment.newInstance()
        val bundle = Bundle()
        // The same Bundle instance becomes the arguments of the detail, outbound and payment
        // fragments. type is fixed to 2 and fromOutsourcing to true.
        bundle.putLong("orderId", mOrderId!!)
        bundle.putInt("type", 2)
        bundle.putInt("orderStatus", mOrderStatus)
        bundle.putInt("createClient",intent.getIntExtra("createClient",0))
        bundle.putBoolean("fromOutsourcing", true)
        mPurchaseDetailFragment.arguments = bundle
        // This handler is how the loaded detail gets back to this activity.
        mPurchaseDetailFragment.setMessageHandler(mMessageHandler)

        mPurchaseOutFragment = PurchaseOutFragment.newInstance()
        mPurchaseOutFragment.arguments = bundle
        // The outbound fragment is handed the detail fragment but is not one of the adapter's
        // pages.
        mPurchaseOutFragment.setDetailFragment(mPurchaseDetailFragment)

        mOrderPaidMoneyFragment = PurchasePaidMoneyFragment.newInstance()
        mOrderPaidMoneyFragment.arguments = bundle

        // The production-progress fragment gets only the order id.
        mOrderProcessFragment = OrderProcessFragment.newInstance(mOrderId)

        mAdapter = OrderPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.viewpager)?.adapter = mAdapter

        findViewById<ViewPager>(R.id.viewpager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Only page 0 can show the audit item, through checkShowAuditMenu; every page keeps
            // the share item visible.
            override fun onPageSelected(position: Int) {

                when (position) {
                    0 -> {
                        mShareMenuItem?.isVisible = true
                        checkShowAuditMenu()
                    }
                    2 -> {
                        mShareMenuItem?.isVisible = true
                        mAuditMenuItem?.isVisible = false
                        mShareMenuItem?.isVisible = true
                    }
                    else -> {
                        mAuditMenuItem?.isVisible = false
                        mShareMenuItem?.isVisible = true
                    }
                }

            }
        })
        val tab = findViewById<SmartTabLayout>(R.id.viewpagertab)
        tab?.setViewPager(findViewById<ViewPager>(R.id.viewpager))

        // The "record" extra opens on the payment page. onCreateOptionsMenu also requires page 0,
        // so the audit item stays hidden in that case.
        if (intent.getBooleanExtra("record", false)) {
            findViewById<ViewPager>(R.id.viewpager)?.currentItem = 1
            if (mAuditMenuItem != null) {
                mAuditMenuItem?.setVisible(false)
            }
        }
        // Emissions come from mShareWorker.getShareKey, called from the share menu item. ERROR
        // shows the message, SUCCESS opens the share dialog and any other status is ignored.
        val disposable = mShareWorker.shareKeyObservable.subscribe(Consumer<Resource<Pair<String?, Long>>> { resource ->
            when (resource.status) {

                Status.ERROR -> showToast(this@OutsourcingSupplierPurchaseDetailActivity, resource.message!!)

                Status.SUCCESS -> {

                    val sharedPreferences = getSharedPreferences("retrofit", 0)
                    // The domain is the "endpoint" value saved in the "retrofit" preferences, or
                    // an empty string when none is stored.
                    val domain = sharedPreferences.getString("endpoint", "")

                    // Built from the domain, the order id and the two parts of the returned pair,
                    // with the Long passed before the String.
                    val shareUrl = mShareWorker.creteShareUrl(domain!!, mOrderId!!, resource.data!!.second!!, resource.data!!.first!!)
                    ShareDialog(this@OutsourcingSupplierPurchaseDetailActivity, true, false, true).show(User.current(this@OutsourcingSupplierPurchaseDetailActivity),
                            mPurchaseDetail, shareUrl)
                }
                else -> {}
            }
        })
        // The subscription is handed to autoDisposable together with this activity.
        disposable.autoDisposable(this)

    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_orderpurchase_detail, menu)

        mAuditMenuItem = menu.findItem(R.id.audit)
        mShareMenuItem = menu.findItem(R.id.share)
        mShareMenuItem?.isVisible = true
        mShareMenuItem?.isEnabled = true

        mAuditMenuItem?.isVisible = false

        val isSupplier = AuthUserHelper.getAuthUser(this)
        if (isSupplier.clientType== 2) {
            mAuditMenuItem?.setTitle(R.string.delivery)
        }

        // Before the detail has loaded, the item stays hidden; the handler's later call to
        // checkShowAuditMenu shows it.
        mAuditMenuItem?.isVisible = mAuditMenuItem != null && findViewById<ViewPager>(R.id.viewpager)?.currentItem == 0 && mPurchaseDetail != null && (mUser == null || mUser!!.paid_type != 0)
        return true
    }

    /**
     * Always returns true, so no selected item falls through to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == R.id.audit) {

            // Audit clicks before the detail has loaded are ignored.
            if (mPurchaseDetail == null) return true
            if (AuthUserHelper.getAuthUser(this).clientType == 2) {
                // For clientType 2 a confirmation dialog is shown; confirming only refreshes the
                // detail fragment.
                AlertDialog.Builder(this)
                        .setMessage(R.string.delivery_dialog_message)
                        .setPositiveButton(com.jaltero.ncui.R.string.confirm) { _, _ -> mPurchaseDetailFragment.refresh() }
                        .setNegativeButton(com.jaltero.ncui.R.string.cancel) { dialog, _ -> dialog.dismiss() }
                        .show()

                return true
            }
            val builder = SpannableStringBuilder("")

            // 只有0,1有审核
            if (mPurchaseDetail?.orderStatus == 0 || mPurchaseDetail?.orderStatus == 1) {
                builder.append("确定通过审核吗？")

            } else {
                // Status 2 and above open the outsourcing task screen with outSourceOrderId (0 if
                // missing) and return without a dialog.
                val builder2 = ARouter.getInstance()
                        .build("/outSourcing/OutsourcingTaskDetailActivity")
                builder2.withLong("outsourcingId", mPurchaseDetail?.outSourceOrderId
                        ?: 0L).navigation()

                return true
            }

            // Confirming runs procurementAudit; the negative button has no listener.
            val mDialog = AlertDialog.Builder(mSelfActivity)
            mDialog.setMessage(builder)
                    .setPositiveButton("确定") { di, i -> procurementAudit() }
                    .setNegativeButton("取消", null) // 事实上是自动取消

            mDialog.show()
        } else if (item.itemId == R.id.share) {


            // The current time is sent with the order id; the result arrives through the
            // subscription made in onCreate.
            mShareWorker.getShareKey(mOrderId!!, System.currentTimeMillis())


        }

        return true
    }

    /**
     * Requires a non-empty customer name first; otherwise it shows the no-supplies dialog and
     * sends no request.
     */
    private fun procurementAudit() {

        if (mPurchaseDetail?.customerName == null || mPurchaseDetail!!.customerName!!.isEmpty()) {
            val mDialog = AlertDialog.Builder(this)
            mDialog.setMessage(R.string.no_supplies_toast)
                    .setPositiveButton(com.jaltero.ncui.R.string.confirm) { dialog, _ -> dialog.dismiss() }
                    .show()
            return
        }

        showProgressDialog()
        RestAPI.getInstance(this).auditPurchase(mPurchaseDetail!!.orderId, true, (object : OnApiResponse<Any> {
            override fun success(data: Any) {
                // A response that arrives after the activity starts finishing is dropped, progress
                // dialog included.
                if (isFinishing) return
                hideProgressDialog()
                // Marks this screen's result as OK on success.
                mResult = Activity.RESULT_OK
                // Uses the detail from before the refresh: status 2 with all batches audited shows
                // the completion toast, and any other case shows the plain success toast.
                if (mPurchaseDetail != null && mPurchaseDetail?.orderStatus == 2 && mPurchaseDetail?.isAllBatchAudit == true)
                    ToastUtil.show(mSelfActivity, "采购单已完成")
                else
                    ToastUtil.show(mSelfActivity, "审核成功")
                mPurchaseDetailFragment.refresh()
            }

            override fun failed(code: Int, message: String) {
                if (isFinishing) return
                hideProgressDialog()
                ToastUtil.show(this@OutsourcingSupplierPurchaseDetailActivity, message)
            }
        }))
    }

    /**
     * The number of pages and their titles depend on the user's paid_type.
     */
    inner class OrderPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                // With paid_type 0 the first two tabs use order and receive-money titles;
                // otherwise, or with no user, they use purchase and payment titles.
                0 -> if (mUser != null && mUser!!.paid_type == 0) {
                    getString(R.string.order_detail)
                } else {
                    getString(R.string.purchase_detail)
                }
                1 -> if (mUser != null && mUser!!.paid_type == 0) {
                    getString(R.string.receive_money_record)
                } else {
                    getString(R.string.payment_money_record)
                }
                2 -> "生产进度"
                else -> super.getPageTitle(position)
            }
        }

        override fun getItem(position: Int): Fragment? {

            // Positions 0 to 2 return the fragments built in onCreate; any other position gives
            // null.
            return when (position) {

                0 -> mPurchaseDetailFragment

                1 -> mOrderPaidMoneyFragment

                2 -> mOrderProcessFragment
                else -> null
            }

        }

        override fun getCount(): Int {
            // With paid_type 0 the third, production-progress page appears; otherwise only two
            // pages exist.
            return if (mUser != null && mUser!!.paid_type == 0) 3 else 2
        }
    }


}
