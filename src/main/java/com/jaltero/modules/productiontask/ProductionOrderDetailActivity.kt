/*
 * Shows one production order: it reads the order id, number and two status flags from the
 * launching Intent, sets up three tab fragments in a ViewPager, and fetches the bill detail
 * through ProductionProcedureWorker. A successful load is cached in data, and refreshUi redraws
 * the state label, the bottom button, the popup delete item, the linked order rows and the tag
 * flow, then feeds the cached bill to the visible tab. The bottom button and the popup menu choose
 * dispatch, finish, delete or discard by the bill state, and most order actions go through
 * ProductionOrderWorker with operateCallback. After a delete that callback closes the screen with
 * RESULT_OK; after any other successful action it reloads. Child screens started with the two
 * request codes either trigger a reload or finish the order when they return.
 */
package com.jaltero.modules.productiontask

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.BILL_TASK_DISCARD
import com.jaltero.BILL_TASK_DOING
import com.jaltero.BILL_TASK_FINISHED
import com.jaltero.BILL_TASK_NOT_PREPARE_MATERIAL
import com.jaltero.BILL_TASK_PENDING
import com.jaltero.BaseActivity
import com.jaltero.activity.order.SupplierOrderDetailActivity
import com.jaltero.bean.BillDetail
import com.jaltero.bean.Tag
import com.jaltero.modules.productiontask.adapter.LabelAdapter
import com.jaltero.modules.productiontask.adapter.ProductionOrderTabAdapter
import com.jaltero.modules.productiontask.worker.ProductionOrderWorker
import com.jaltero.modules.productiontask.worker.ProductionProcedureWorker
import com.jaltero.ncui.dialog.showMultiEditDialog
import com.jaltero.ncui.utils.DelayClick
import com.jaltero.newcore.R
import com.jaltero.ncbase.utils.StatusBarUtil
import com.jaltero.util.ToastUtil
import com.jaltero.widgets.ProgressDialog
import com.jaltero.widgets.popupmenu.CommonPopupMenuItem
import com.jaltero.widgets.popupmenu.OnMenuItemClickListener
import com.jaltero.widgets.popupmenu.PopupMenu
import com.jaltero.widgets.popupmenu.PopupMenuItem

import kotlinx.android.synthetic.main.production_order_detail_activity.*

import java.util.concurrent.TimeUnit

import kotlin.properties.Delegates

class ProductionOrderDetailActivity : BaseActivity() {

    /**
     * The order here sets the tab positions used by onPageSelected and refreshUi: 0 is process, 1
     * is planned materials, 2 is design drawings.
     */
    private val fragmentArray = mutableListOf<Fragment>()
    /**
     * The same list instance backs mLabelAdapter, so refreshUi clears and refills it in place
     * instead of replacing it.
     */
    private val labelList = mutableListOf<Tag>()

    internal lateinit var progressDialog: ProgressDialog

    private lateinit var productProcessFragment: ProductProcessFragment
    private lateinit var planMaterialsFragment: PlanUserMaterialFragment
    private lateinit var designDrawimgs: DesignDrawingsFragment

    internal lateinit var worker: ProductionProcedureWorker
    internal lateinit var orderWorker: ProductionOrderWorker

    private lateinit var adapter: ProductionOrderTabAdapter

    /**
     * notNull delegate: reading orderId before initParams assigns it throws IllegalStateException.
     */
    private var orderId by Delegates.notNull<Long>()
    private lateinit var orderNumber: String
    /**
     * These two flags come only from the Intent and are not updated by later loads;
     * onDiscardBtnClick chooses its branch from them.
     */
    private var is_processing: Int = 0
    private var is_material_prepared: Int = 0

    /**
     * Tells operateCallback whether a successful result should close the screen; only the delete
     * confirmation sets it to true, and the callback resets it on failure or after closing.
     */
    private var isDeleteOperate = false
    private var menuItem: MenuItem? = null
    /**
     * Stays null until onCreateOptionsMenu builds it, so refreshUi's ?. calls do nothing to it
     * before then, and it starts hidden until the next refreshUi.
     */
    private var deleteItem: PopupMenuItem? = null
    private var opItem: PopupMenuItem? = null
    private var popupMenu: PopupMenu? = null


    /**
     * Created on first access, which is the tagsFlow assignment in initView.
     */
    private val mLabelAdapter : LabelAdapter by lazy {LabelAdapter (
            this,
            labelList
    )}

    companion object {
        /**
         * The extra keys written here must match the ones initParams reads back.
         */
        fun newInstance(
                context: Context,
                orderId: Long,
                orderNumber: String,
                is_material_prepared: Int,
                is_processing: Int
        ): Intent {
            val intent = Intent(context, ProductionOrderDetailActivity::class.java)
            intent.putExtra("orderId", orderId)
            intent.putExtra("orderNumber", orderNumber)
            intent.putExtra("is_processing", is_processing)
            intent.putExtra("is_material_prepared", is_material_prepared)
            return intent
        }

        /**
         * Request codes that pick the branch in onActivityResult: a refresh after a child screen,
         * or finishing the order after returning material.
         */
        const val CODE_REQUEST_REFRESH = 0
        const val CODE_FINISH_RETURN_MATERIAL = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.statusBarDarkMode(this, true)
        super.onCreate(savedInstanceState)
        StatusBarUtil.statusBarDarkMode(this, true)
        // The order of the calls below matters: initView creates progressDialog and worker, and
        // initParams sets orderId, and loadData needs all of them.
        setContentView(R.layout.production_order_detail_activity)
        initParams()
        initView()
        initEvent()
        loadData()
    }

    /**
     * Null until the first successful load, so the page-change and tag handlers return early
     * before that.
     */
    internal var data: BillDetail? = null // 缓存数据

    /**
     * The first load passes false because loadingView covers the screen; reloads after a child
     * screen pass true to show the progress dialog.
     */
    fun loadData(showDialog: Boolean = false) {
        if (showDialog) {
            progressDialog.show()
        }
        worker.loadBillData(orderId, callback)
    }

    /**
     * Shared result handler for every load: it dismisses the progress dialog on both outcomes and
     * only replaces data on success.
     */
    private val callback: (Boolean, String, BillDetail?) -> Unit = {isSuc, desc, detail ->
        progressDialog.dismiss()
        if (isSuc) {
            loadingView.dismiss()
            // 刷新界面
            this.data = detail
            refreshUi(detail)
        } else {
            // While loadingView is still visible the failure is shown inside it with a retry; once
            // content is on screen, a Snackbar offers the retry and the old content stays.
            if (loadingView.visibility == View.VISIBLE) {
                loadingView.fail(desc) {
                    loadingView.startProgress()
                    loadData()
                }
            } else {
                Snackbar.make(rootView, desc, Snackbar.LENGTH_LONG).
                        setAction(com.jaltero.ncui.R.string.click_to_retry) {
                            loadData()
                        }.
                        show()
            }
        }
    }

    private fun initEvent() {
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            // refreshUi only updates the current page, so the other tabs get the cached bill here
            // when they are selected.
            override fun onPageSelected(position: Int) {
                if (data == null) return
                when (position) {
                    0 -> {
                        productProcessFragment.setData(data)
                    }
                    1 -> {
                        // The material tab reads the prepared flag from the loaded bill (default
                        // 0), not from the Intent value.
                        planMaterialsFragment.setData(data, orderId, data?.bill?.is_material_prepared?:0)
                    }
                    2 -> {
                        // data was checked non-null at the top of this method.
                        designDrawimgs.setData(data!!, orderId)
                    }
                }
            }
        })

        // throttleFirst drops further taps within one second, so a quick double tap opens the tag
        // editor once.
        RxView.clicks(tagLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe {

            if (data?.bill == null) return@subscribe
            // An empty tag list is swapped for a new ArrayList so the cast to ArrayList<Tag> below
            // holds for it.
            if (data?.bill?.tags?.isEmpty() == true) {
                data?.bill?.tags = arrayListOf()
            }
            startActivityForResult(EditTagActivity.newIntent(this, data?.bill?.tags as ArrayList<Tag>, data?.bill?.id), CODE_REQUEST_REFRESH)
        }

        RxView.clicks(btOperate).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            // Pending opens dispatch, not-prepared or in-progress starts the finish flow,
            // discarded deletes; a finished bill does nothing (its button row is hidden anyway).
            when(data?.bill?.state){
                BILL_TASK_PENDING->{
                    startActivityForResult(DispatchTaskActivityNew.newIntent(this, orderId, orderNumber,0,-1), CODE_REQUEST_REFRESH)
                }
                BILL_TASK_NOT_PREPARE_MATERIAL, BILL_TASK_DOING->{
                    onFinishBtnClick(orderId, orderNumber)
                }
                BILL_TASK_DISCARD->{
                    onDeleteBtnClick(orderId, orderNumber)
                }
            }
        }


    }

    /**
     * Used by delete, finish and abandon. Success needs both isSuccess and a blank errorDesc; the
     * result value is shown as text in a toast.
     */
    private val operateCallback: (Boolean, String, Any?) -> Unit = { isSuccess, errorDesc, result ->
        progressDialog.dismiss()
        if (isSuccess && errorDesc.isBlank()) {
            ToastUtil.show(this , "${result}")
            if (isDeleteOperate) {
                isDeleteOperate = false
                setResult(Activity.RESULT_OK)
                finish()
            }else {
                // The dialog is shown here because loadData() uses its default false, and callback
                // dismisses it when the load ends.
                progressDialog.show()
                loadData()
            }

        } else {
            // Reset so that a later finish or abandon is not treated as a delete.
            isDeleteOperate = false
            ToastUtil.show(this , errorDesc)
        }

    }

    private fun onDeleteBtnClick(orderId: Long, orderNumber: String) {
        AlertDialog.Builder(this).setMessage("确定删除生产单 [$orderNumber] ？").
                setPositiveButton("确定") { _, _ ->
                    progressDialog.show()
                    // Set before the request so that operateCallback closes the screen once the
                    // delete succeeds.
                    isDeleteOperate = true
                    orderWorker.deleteOrder(orderId, operateCallback)
                }.
                setNegativeButton("取消", null).
                show()
    }
    /**
     * Finish flow: the completeness check first, then the inventory check, then clearing open
     * material tasks if needed, and last either the leftover-material dialog or the finish
     * confirmation.
     */
    private fun onFinishBtnClick(orderId: Long, orderNumber: String) {
        progressDialog.show()
        orderWorker.checkComplete(orderId) { b, s, checkV ->
            progressDialog.dismiss()
            if (b && checkV != null) {
                // The flow continues only when checkOrderFinishByInventory returns true; otherwise
                // nothing more happens here.
                if (checkOrderFinishByInventory(this, checkV))
                {
                    // Open material-issue tasks must be deleted, after the user confirms, before
                    // the flow can go on.
                    if (checkV.hasUnfinishedUseTask == 1) {
                        val dialog = AlertDialog.Builder(this)
                        dialog.setMessage("有未完成的备料出库任务，是否确定不再进行备料出库？")
                        dialog.setPositiveButton("确定") { di, _ ->
                            worker.deleteMaterialTask(orderId) { isSuc, desc, _ ->
                                if (isSuc) {
                                    // hasRemainder == 1 leads to the return-material choices; any
                                    // other value goes straight to the finish confirmation.
                                    if (checkV.hasRemainder == 1) {
                                        showMaterialDialog(orderId, checkV.hasJbk)
                                    } else {
                                        showFinishOrderDialog(orderId, orderNumber)
                                        di.dismiss()
                                    }
                                } else {
                                    ToastUtil.show(this, desc)
                                }
                                // Closes the confirmation after the delete request returns,
                                // whether it succeeded or failed.
                                di.dismiss()
                            }

                        }.setNegativeButton("取消") { di, which ->
                            di.dismiss()
                        }.show()
                    } else {
                        if (checkV.hasRemainder == 1) {
                            showMaterialDialog(orderId, checkV.hasJbk)
                        } else {
                            showFinishOrderDialog(orderId, orderNumber)
                        }
                    }
                }
            } else {
                ToastUtil.show(this, s)
            }


        }
    }

    /**
     * Confirming sends finishOrder; on success operateCallback reloads the bill, on failure it
     * toasts the error.
     */
    internal fun showFinishOrderDialog(orderId: Long, orderNumber: String) {
        AlertDialog.Builder(this).setMessage("是否确认完成生产单${orderNumber}").
                setPositiveButton("确认") { di, which ->
                    orderWorker.finishOrder(orderId, operateCallback)
                    di.dismiss()
                }.setNegativeButton("取消") { di, which ->
                    di.dismiss()
                }.show()
    }

    /**
     * Offers return material, consume material, finish anyway, or cancel; when hasJb is false the
     * consume option and its divider are hidden.
     */
    internal fun showMaterialDialog(orderId: Long, hasJb:Boolean) {
        val dView = LayoutInflater.from(this).inflate(R.layout.has_remainder_material_dialog, null)
        if(!hasJb){
            dView.findViewById<TextView>(R.id.tvGo_con).visibility = View.GONE;
            dView.findViewById<View>(R.id.line_2).visibility = View.GONE;
        }
        val builder = AlertDialog.Builder(this)
        builder.setView(dView)
        val dialog: AlertDialog = builder.create()
        builder.setCancelable(true)
        dialog.show()
        // The return screen is started with CODE_FINISH_RETURN_MATERIAL, so an OK result with an
        // Intent finishes the order in onActivityResult.
        dView.findViewById<TextView>(R.id.tvGo).DelayClick {
            //生产单完成 退料任务
            startActivityForResult(ReturnMaterialActivity.newIntent(this, orderId, 1), CODE_FINISH_RETURN_MATERIAL)
            dialog.cancel()
        }
        dView.findViewById<TextView>(R.id.tvGo_con).DelayClick {
            startActivity(ConsumeMaterial4PrActivity.newIntent(this, orderId))
            dialog.cancel()
        }
        // Goes straight to the finish confirmation, using the activity's orderNumber field rather
        // than a parameter.
        dView.findViewById<TextView>(R.id.tvReminder).DelayClick {
            showFinishOrderDialog(orderId, orderNumber)
            dialog.cancel()
        }
        dView.findViewById<TextView>(R.id.tvCancel).DelayClick {
            dialog.cancel()
        }
    }

    internal fun refreshUi(data: BillDetail?) {

        // Shown again on every refresh because the FINISHED and DISCARD branches below hide them.
        bottomBtnLayout.visibility = View.VISIBLE
        deleteItem?.visibility = View.VISIBLE
        // A state outside these five keeps whatever labels the last refresh set.
        when (data?.bill?.state) {
            BILL_TASK_PENDING   -> {
                tvBillState.text = "待派发"
                btOperate.text = "派发"
                deleteItem?.text = "删除"
            }
            BILL_TASK_NOT_PREPARE_MATERIAL -> {
                tvBillState.text = "未备料"
                btOperate.text = "完成"
                deleteItem?.text = "作废"

            }

            BILL_TASK_DOING     -> {
                tvBillState.text = "生产中"
                btOperate.text = "完成"
                deleteItem?.text = "作废"
            }
            BILL_TASK_FINISHED  -> {
                tvBillState.text = "已完成"
                bottomBtnLayout.visibility = View.GONE
                deleteItem?.visibility = View.GONE
            }
            BILL_TASK_DISCARD   -> {
                tvBillState.text = "已作废"
                btOperate.text = "删除"
                deleteItem?.visibility = View.GONE
            }
        }
        val orderNumber = data?.bill?.number
        toolbar.run {
            // Falls back to a fixed title when the bill has no number or a blank one.
            if (orderNumber.isNullOrBlank()) {
                title = "生产单详情"
            } else {
                title = orderNumber
            }
        }


        tvPersonInCharge.text = data?.bill?.distributer?.name
        tvPlanStartTime.text = data?.bill?.startDate
        tvPlanEndTime.text = data?.bill?.dueDate
        //生产订单关联的订单号
        if (data?.bill?.orders.isNullOrEmpty()) {
            rlAssociateLayout.visibility = View.GONE
        } else {
            rlAssociateLayout.visibility = View.VISIBLE
            // Old rows are removed so that repeated refreshes don't add the same linked orders
            // twice.
            if (llAssociateBillNumContainer.childCount > 0) {
                llAssociateBillNumContainer.removeAllViews()
            }
            // One clickable row per linked order; a click opens that order's supplier detail with
            // its id turned into a Long.
            data?.bill?.orders?.forEach { orderBean ->
                val inflate = View.inflate(this, R.layout.text_line_item, null)
                inflate.findViewById<TextView>(R.id.tvAssociateBillNum).text = orderBean.number
                llAssociateBillNumContainer.addView(inflate)
                inflate.DelayClick {
                    val intent = Intent(this@ProductionOrderDetailActivity, SupplierOrderDetailActivity::class.java)
                    intent.putExtra("title", orderBean.number)
                    intent.putExtra("orderId", orderBean.id.toLong())
                    startActivity(intent)
                }
            }
        }

        // Only the page on screen is updated here; onPageSelected fills the others later.
        when (viewpager.currentItem) {
            0 -> {
                productProcessFragment.setData(data)
            }
            1 -> {
                planMaterialsFragment.setData(data, orderId, data?.bill?.is_material_prepared?:0)
            }
            2 -> {
                designDrawimgs.setData(data!!, orderId)
            }
        }

        /* 生产标签
        * */
        with(labelList) {
            // A null tag list leaves the flow empty.
            clear()
            addAll(data?.bill?.tags ?: emptyList())
        }
        mLabelAdapter.notifyDataChanged()
        // The pull-to-load view is refreshed one second later through a Handler on the current
        // thread's looper.
        Handler().postDelayed({
            pullToLoadMore.refresh()
        }, 1000)
    }

    /**
     * Creates the dialog, both workers and the three fragments that the rest of the class uses,
     * then binds the adapter, the tabs and the tag flow.
     */
    private fun initView() {
        setSupportActionBar(toolbar)
        toolbar?.setNavigationOnClickListener { finish() }
        progressDialog = ProgressDialog(this)
        worker = ProductionProcedureWorker(this)
        orderWorker = ProductionOrderWorker(this)
        productProcessFragment = ProductProcessFragment()
        planMaterialsFragment = PlanUserMaterialFragment()
        designDrawimgs = DesignDrawingsFragment()
        fragmentArray.add(productProcessFragment)
        fragmentArray.add(planMaterialsFragment)
        fragmentArray.add(designDrawimgs)
        adapter = ProductionOrderTabAdapter(this, supportFragmentManager)
        adapter.setData(fragmentArray)
        viewpager.adapter = adapter
        // The tab strip is attached after the adapter is set, so it reads the pages that are
        // already there.
        slidingTabs.setViewPager(viewpager)
        tagsFlow.adapter = mLabelAdapter
    }

    private fun initParams() {
        // A missing orderId extra becomes 0.
        orderId = intent.getLongExtra("orderId", 0L)
        orderNumber = intent.getStringExtra("orderNumber")
        is_processing = intent.getIntExtra("is_processing", 0)
        is_material_prepared = intent.getIntExtra("is_material_prepared", 0)
    }

    /**
     * The popup positions follow the addMenuItem order: 0 is delete or discard, 1 is the operation
     * log.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_order_detail, menu)

        deleteItem = CommonPopupMenuItem.Builder(this).setText("删除").setIconRes(R.mipmap.ic_opt_delete).build()
        (deleteItem as CommonPopupMenuItem).apply {
            background = Color.WHITE
            textColor = Color.BLACK
        }

        opItem = CommonPopupMenuItem.Builder(this).setText("操作日志").setIconRes(com.jaltero.ncui.R.mipmap.ic_menu_log).build()
        (opItem as CommonPopupMenuItem).apply {
            background = Color.WHITE
            textColor = Color.BLACK
        }

        popupMenu = PopupMenu(this).apply {
            addMenuItem(deleteItem!!)
            addMenuItem(opItem!!)
            // The delete item starts hidden and is shown by refreshUi once the bill state is
            // known.
            deleteItem?.visibility = View.GONE
            setOnItemClickListener(object : OnMenuItemClickListener {
                override fun onMenuItemClick(position: Int) {
                    popupMenu?.dismiss()
                    if (position == 0) { // 删除/作废
                        // Pending bills are deleted, not-prepared or in-progress bills are
                        // discarded; other states do nothing.
                        when(data?.bill?.state){
                            BILL_TASK_PENDING   -> {
                                onDeleteBtnClick(orderId, orderNumber)
                            }
                            BILL_TASK_NOT_PREPARE_MATERIAL, BILL_TASK_DOING-> {
                                onDiscardBtnClick(orderId, orderNumber, is_material_prepared, is_processing)
                            }
                        }
                    } else { // 操作日志
                        gotoLogActivity()
                    }
                }
            })
        }
        return true
    }

    private fun gotoLogActivity() {
        startActivity(ProductOperationLogActivity.newIntent(this, orderId))
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Only the log action opens the popup, anchored at the toolbar; every item is reported as
        // handled.
        if (item?.itemId == R.id.action_op_log) {
            popupMenu?.showEnd(toolbar)
        }
        return true
    }

    /**
     * Asks the server whether the order can be abandoned, then branches on the Intent flags: both
     * 0 asks for a reason, prepared 1 with processing 0 says to return material on the computer
     * first, processing 1 refuses. Any other mix of values shows nothing.
     */
    private fun onDiscardBtnClick(orderId: Long, number: String, sMaterial_prepared: Int, s_is_processing: Int) {
        orderWorker.checkAbandon(orderId) { _isSucceed: Boolean, _errorDesc: String, _: Any? ->
            if (_isSucceed){
                if (sMaterial_prepared == 0 && s_is_processing == 0) {
                    showMultiEditDialog(this, "确定作废生产单 [$number] ？",
                            "原因", "确定",
                            { reason ->
                                if (reason.isEmpty()) {
                                    // An empty reason is rejected and nothing is sent.
                                    ToastUtil.show(baseContext, "请输入原因")
                                } else {
                                    progressDialog.show()
                                    orderWorker.abandonProductTask(orderId, reason, operateCallback)
                                }
                            }, "取消", null, 140)
                }else if(sMaterial_prepared == 1 && s_is_processing == 0){
                    AlertDialog.Builder(this).setMessage("当前生产单已备料，请在电脑端生产单详情页进行还料操作后再作废")
                            .setPositiveButton("确定",null).show()
                }else if(s_is_processing == 1){
                    AlertDialog.Builder(this).setMessage("当前生产单已更新过工序任务无法作废，请完成生产任务").
                            setPositiveButton("确定",null).show()
                }
            }else{
                ToastUtil.show(this , _errorDesc)
            }
        }
    }


    /**
     * A refresh result reloads the bill with the progress dialog; a return-material result
     * finishes the order whose id comes back in the result Intent (0 if it is missing).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode){
            CODE_REQUEST_REFRESH ->
                if (resultCode == Activity.RESULT_OK) {
                    loadData(true)
                }
            CODE_FINISH_RETURN_MATERIAL ->
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val orderId = data.getLongExtra("orderId", 0)
                    orderWorker.finishOrder(orderId, operateCallback)
                }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {

        // Unbinds the procedure worker before the activity is torn down.
        worker.unBind()
        super.onDestroy()
    }
}
