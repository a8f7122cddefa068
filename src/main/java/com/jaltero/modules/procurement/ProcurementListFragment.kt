/*
 * Shows a paged list of procurement orders in a pull-to-refresh recycler view, with a filter bar
 * (product filter, order-type filter, date sort) that exists twice: once as the list's header and
 * once as the floating action_view that slides in while scrolling. Each filter popup sends its
 * choice to ProcurementListWorker, which reports every page back through procurementCb; that
 * callback fills the adapter, ends the refresh state and forwards the result to onLoadListener.
 * Item clicks open a detail screen picked by order type and account type, and action clicks run
 * the audit, stock-check, outsourcing or completion flow. Each successful server action, and every
 * return from a detail screen, reloads the list. Setup happens in onActivityCreated and teardown
 * in onDestroyView, so worker calls are meant for the span between them.
 */
package com.jaltero.modules.procurement

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.alibaba.android.arouter.launcher.ARouter
import com.jaltero.FREE_ACCOUNT
import com.jaltero.procedure.module.ZXingActivity
import com.jaltero.activity.order.SupplierPurchaseDetailActivity
import com.jaltero.bean.ProcurementItem
import com.jaltero.bean.ProductInfo
import com.jaltero.modules.order.views.AuditDialog
import com.jaltero.modules.order.views.DateSortView
import com.jaltero.modules.order.views.TypeFilterView
import com.jaltero.modules.procurement.adapters.ProcurementAdapter
import com.jaltero.modules.procurement.entities.ProcurementStockMaterialEntity
import com.jaltero.modules.procurement.views.ProductsFilterView
import com.jaltero.modules.procurement.views.StockMaterialDialog
import com.jaltero.modules.procurement.workers.ProcurementListWorker
import com.jaltero.ncbase.auth.User
import com.jaltero.ncui.dialog.ProgressDialog
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import com.jaltero.ncui.utils.showToast
import com.jaltero.newcore.R

import kotlinx.android.synthetic.main.fragment_procurement_list.*
import kotlinx.android.synthetic.main.procurement_filter_header.view.*

class ProcurementListFragment : Fragment(), ProcurementAdapter.OnAdapterItemListener {

    // Builds the fragment with its arguments. initialState is stored only when non-null, and it is
    // read at the end of onActivityCreated, where a non-empty list starts the screen with
    // stateFilter instead of a plain load.
    companion object {
        fun newInstance(isFree: Boolean = false, initialState: ArrayList<Int>? = null): ProcurementListFragment {
            val fragment = ProcurementListFragment()
            val args = Bundle()
            args.putBoolean("isFreeCustomer", isFree)
            if (initialState != null) args.putIntegerArrayList("initialState", initialState)
            fragment.arguments = args
            return fragment
        }
    }

    // Read from the arguments in onCreate. It is passed to the worker and the adapter, disables
    // both filter buttons, and decides which id and number fields the detail screens receive.
    private var isFreeCustomer: Boolean = false

    // Request codes told apart in onActivityResult. REFRESH_REQUEST reloads the list whatever the
    // result code is, while SCAN_REQUEST acts only on RESULT_OK.
    private val REFRESH_REQUEST = 2
    private val SCAN_REQUEST = 3

    // Created in onActivityCreated. procurementCb dereferences it with !!, so a worker callback
    // before that point would throw.
    private var adapter: ProcurementAdapter? = null

    // Receives the raw success flag, error message and page on both success and failure, before
    // the fragment updates its own adapter.
    var onLoadListener: ((Boolean, String?, List<ProcurementItem>?) -> Unit)? = null

    // These lazy members all use context!!, so their first access must happen while the fragment
    // is attached. In practice that first access is in onActivityCreated.
    private val procurementListWorker by lazy { ProcurementListWorker(context!!) }
    private val dateSortView by lazy { DateSortView(context!!) }
    private val productsFilterView by lazy { ProductsFilterView(context!!) }
    private val typeFilterView by lazy { TypeFilterView(context!!) }
    // Header copy of the filter bar. The layout's own product_filter_btn, product_type_filter_btn
    // and sort_time_btn form a second copy inside action_view, and every label or selected-state
    // change is applied to both copies so they look the same.
    private var headHolder: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are null when the fragment is not built through newInstance, and then the flag
        // stays false.
        isFreeCustomer = arguments?.getBoolean("isFreeCustomer") ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_procurement_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The worker is bound to procurementCb here, before any load is started. Loads begin only
        // at the end of this method, so no page can arrive before the adapter exists.
        adapter = ProcurementAdapter(activity!!)
        procurementListWorker.bind(isFreeCustomer, procurementCb)
        adapter!!.itemListener = this
        adapter?.isFreeCustomer = isFreeCustomer

        // headerContainer is passed only so the header gets layout params; attachToRoot is false
        // because addHeaderView inserts it further down.
        headHolder =
                LayoutInflater.from(context!!).inflate(
                    R.layout.procurement_filter_header,
                    refresh_recycler_view.headerContainer,
                    false
                )
        // For free customers, the product and type filter buttons are disabled in both copies. The
        // sort button stays enabled.
        if (isFreeCustomer) {
            headHolder?.let {
                it.findViewById<Button>(R.id.product_filter_btn)?.let {
                    it.isEnabled = false
                }
            }
            product_filter_btn?.let {
                it.isEnabled = false
            }
            headHolder?.let {
                it.findViewById<Button>(R.id.product_type_filter_btn)?.let {
                    it.isEnabled = false
                }
            }
            product_type_filter_btn?.let {
                it.isEnabled = false
            }
        }
        // Listeners for the header copy of the bar; the floating copy gets the same handlers near
        // the end of this method.
        headHolder!!.product_filter_btn.setOnClickListener { onProductFilter() }
        headHolder!!.product_type_filter_btn.setOnClickListener { onTypeFilter() }
        headHolder!!.sort_time_btn.setOnClickListener { onTimeSort() }

        refresh_recycler_view.addHeaderView(headHolder!!)

        // Hides action_view while the header row (position 0) is fully visible. Otherwise
        // action_view moves up with downward scrolling and snaps back into view, with an
        // animation, when the user scrolls up.
        refresh_recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The flag is true while the snap-back animation runs, so scroll events cannot
                // move the view the animator is moving.
                if (showingFilterView) return

                // Header height in pixels; action_view.y is kept between -offset and 0.
                val offset = resources.getDimension(R.dimen.header_height)

                val manager = recyclerView.layoutManager as LinearLayoutManager

                when {
                    manager.findFirstCompletelyVisibleItemPosition() == 0 -> {
                        action_view.visibility = View.GONE
                    }
                    else -> {
                        action_view.visibility = View.VISIBLE
                        // Example with offset 120: y is 0 and dy is 30, so y becomes -30. A
                        // further dy of 100 gives -130, which is clamped to -120. At -offset the
                        // condition y > -offset fails, so the bar stays hidden until the user
                        // scrolls up.
                        if (dy > 0 && action_view.y <= 0 && action_view.y > -offset) {
                            action_view.y -= dy
                            if (action_view.y < -offset) {
                                action_view.y = -offset
                            }
                        } else if (dy < 0 && action_view.y >= -offset && action_view.y < 0) {
                            showingFilterView = true
                            val animator =
                                ObjectAnimator.ofFloat(action_view, "y", 0F)
                            animator.duration = 300
                            animator.addListener(object : Animator.AnimatorListener {
                                override fun onAnimationRepeat(animation: Animator?) {}
                                override fun onAnimationEnd(animation: Animator?) {
                                    showingFilterView = false
                                }

                                override fun onAnimationCancel(animation: Animator?) {}
                                override fun onAnimationStart(animation: Animator?) {}
                            })
                            animator.start()
                        }
                    }
                }

            }
        })

        refresh_recycler_view.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context)
                .sizeResId(R.dimen.line)
                .colorResId(R.color.line)
                .showLastDivider()
                .build()
        )

        // A pull-to-refresh reloads from the first page, and a load-more hands the value supplied
        // by the recycler view straight to the worker.
        refresh_recycler_view.setOnRefresh { procurementListWorker.refresh() }.setOnLoadData {
            procurementListWorker.loadData(it)
        }
        refresh_recycler_view.setAdapter(adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)

        // A product choice starts the refresh spinner, passes the list to the worker and labels
        // both buttons. The names are joined with "、", so A, B, C becomes "A、B、C". An empty list
        // restores the default all-products label.
        productsFilterView.onSelectProductListener = { list: List<ProductInfo> ->
            refresh_recycler_view.beginRefreshing()
            procurementListWorker.productsFilter(list)
            if (list.isNotEmpty()) {
                val builder = StringBuilder()
                list.forEachIndexed { index, info ->
                    builder.append(info.name)
                    // The separator is placed only between names, never after the last one.
                    if (index < list.size - 1) {
                        builder.append("、")
                    }
                }
                product_filter_btn.text = builder
                headHolder!!.product_filter_btn.text = builder
            } else {
                product_filter_btn.text = "全部产品"
                headHolder!!.product_filter_btn.text = "全部产品"
            }
        }

        // The scan result comes back in onActivityResult under SCAN_REQUEST and is used as a
        // product search inside this popup.
        productsFilterView.onQrScanClickListener = {
            startActivityForResult(Intent(context, ZXingActivity::class.java), SCAN_REQUEST)
        }

        // These dismiss listeners clear the selected state that onProductFilter, onTimeSort and
        // onTypeFilter set on both copies.
        productsFilterView.setOnDismissListener {
            product_filter_btn.isSelected = false
            headHolder!!.product_filter_btn.isSelected = false
        }
        // Type 0 sorts by creation time descending (down arrow), 1 by creation time ascending (up
        // arrow), and 2 by due date ascending (up arrow). Any other value neither refreshes nor
        // changes labels.
        dateSortView.onSortListener = { type: Int ->
            when (type) {
                0 -> {
                    refresh_recycler_view.beginRefreshing()
                    procurementListWorker.sortDescByCreateTime()

                    headHolder!!.sort_date_text.text = "创建时间"
                    headHolder!!.sort_date_image.setImageResource(R.drawable.sort_down_drawable)
                    sort_date_text.text = "创建时间"
                    sort_date_image.setImageResource(R.drawable.sort_down_drawable)
                }
                1 -> {
                    refresh_recycler_view.beginRefreshing()
                    procurementListWorker.sortAscByCreateTime()

                    headHolder!!.sort_date_text.text = "创建时间"
                    headHolder!!.sort_date_image.setImageResource(R.drawable.sort_up_drawable)
                    sort_date_text.text = "创建时间"
                    sort_date_image.setImageResource(R.drawable.sort_up_drawable)
                }
                2 -> {
                    refresh_recycler_view.beginRefreshing()
                    procurementListWorker.sortAscByDueDate()

                    headHolder!!.sort_date_text.text = "交货时间"
                    headHolder!!.sort_date_image.setImageResource(R.drawable.sort_up_drawable)
                    sort_date_text.text = "交货时间"
                    sort_date_image.setImageResource(R.drawable.sort_up_drawable)
                }
            }
        }
        dateSortView.setOnDismissListener {
            sort_time_btn.isSelected = false
            headHolder!!.sort_time_btn.isSelected = false
        }

        // The type goes to the worker unchanged. Only the label falls back to the all-orders text
        // for values other than 0, 1 and 2.
        typeFilterView.onTypeFilterListener = { type: Int ->
            refresh_recycler_view.beginRefreshing()
            procurementListWorker.TypeFilter(type)
            val text = when (type) {
                0 -> "全部采购单"
                1 -> "一般采购单"
                2 -> "委外采购单"
                else -> "全部采购单"
            }
            product_type_filter_btn.text = text
            headHolder!!.product_type_filter_btn.text = text
        }

        typeFilterView.setOnDismissListener {
            product_type_filter_btn.isSelected = false
            headHolder!!.product_type_filter_btn.isSelected = false
        }

        product_filter_btn.setOnClickListener { onProductFilter() }
        product_type_filter_btn.setOnClickListener { onTypeFilter() }
        sort_time_btn.setOnClickListener { onTimeSort() }
        // The view already exists here, so the view checks inside stateFilter and beginLoad pass
        // and exactly one initial load starts.
        val initialState = arguments?.getIntegerArrayList("initialState")
        if (initialState != null && initialState.isNotEmpty()) stateFilter(initialState) else beginLoad()
    }


    override fun onDestroyView() {

        // The worker is unbound before the view goes away, so its callbacks no longer reach
        // procurementCb, which touches view-bound widgets.
        procurementListWorker.unBind()
        productsFilterView.destroy()
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any return from a detail screen reloads the list, including a plain back press, because
        // resultCode is not checked.
        if (requestCode == REFRESH_REQUEST) {
            refresh_recycler_view.beginRefreshing()
            procurementListWorker.refresh()
        } else if (requestCode == SCAN_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The scan content is split on '|' and trailing empty pieces are dropped. For
                // "a|b|c|d" the search uses "c"; for "a|b|c|" only three pieces remain, so the
                // search is empty. A missing intent or extra throws because of the !! operators.
                val content = data!!.getStringExtra("content")!!
                val strings = content.split(Regex("\\|")).dropLastWhile { it.isEmpty() }.toTypedArray()
                productsFilterView.search(if (strings.size >= 4) strings[2] else "")
            }
        }
    }


    // Set only while the snap-back animation of action_view runs; the scroll listener ignores
    // events meanwhile.
    var showingFilterView = false

    // Does nothing before the view exists, and unlike search and stateFilter it does not start the
    // refresh spinner.
    fun beginLoad() {
        if (view != null) {
            procurementListWorker.refresh()
        }
    }

    // There is no view check here, unlike beginLoad and stateFilter, so this must be called only
    // after the view is created.
    fun search(query: String?) {
        refresh_recycler_view.beginRefreshing()
        procurementListWorker.search(query)
    }

    fun stateFilter(state: List<Int>) {
        if (view != null) {
            refresh_recycler_view.beginRefreshing()
            procurementListWorker.filter(state)
        }
    }

    // Routes by type: outsourced orders (type 2) go to the outsourcing detail screen; other orders
    // go to SupplierPurchaseDetailActivity for FREE_ACCOUNT users and to ProcurementDetailActivity
    // otherwise. Every route uses REFRESH_REQUEST, so the list reloads on return.
    override fun onItemClickListener(value: ProcurementItem, position: Int) {
        //委外采购单
        if (value.procurementOrderType == 2) {
            val intent = Intent(
                context,
                OutsourcingSupplierPurchaseDetailActivity::class.java
            )
            // Free customers are identified by orderNumber/orderId; others by
            // procurementOrderNumber/procurementOrderId.
            if (isFreeCustomer) {
                intent.putExtra("isFreeCustomer", isFreeCustomer)
                intent.putExtra("title", value.orderNumber)
                intent.putExtra("orderId", value.orderId)
            } else {
                intent.putExtra("title", value.procurementOrderNumber)
                intent.putExtra("orderId", value.procurementOrderId)
            }
            startActivityForResult(intent, REFRESH_REQUEST)
        } else {
            // With no current user, the click falls through to ProcurementDetailActivity, whose id
            // and number are read with !!.
            val user = User.current(context!!)
            if (user != null && user.paid_type == FREE_ACCOUNT) {
                val intent =
                    Intent(
                        context,
                        SupplierPurchaseDetailActivity::class.java
                    )
                intent.putExtra("isOutsourcing", false)
                if (isFreeCustomer) {
                    intent.putExtra("isFreeCustomer", isFreeCustomer)
                    intent.putExtra("title", value.orderNumber)
                    intent.putExtra("orderId", value.orderId)
                } else {
                    intent.putExtra("title", value.procurementOrderNumber)
                    intent.putExtra("orderId", value.procurementOrderId)
                }
                startActivityForResult(intent, REFRESH_REQUEST)
            } else {
                startActivityForResult(
                    ProcurementDetailActivity.newIntent(
                        context!!, value.procurementOrderId!!,
                        value.procurementOrderNumber!!, value.procurementOrderType == 2
                    ), REFRESH_REQUEST
                )
            }
        }

    }

    // After the customer-name guards, status below 2 goes to the audit flow, outsourced orders
    // with a later status open the outsourcing task, and non-outsourced orders at status 2 go to
    // completion. Non-outsourced orders above 2 get no action.
    override fun onActionClickListener(value: ProcurementItem) {
        // For non-outsourced orders, a blank customerName stops every action with a dialog.
        if (value.procurementOrderType != 2 && (value.customerName.isNullOrBlank())) {
            AlertDialog.Builder(context!!)
                .setMessage(R.string.no_supplies_toast)
                .setPositiveButton(com.jaltero.ncui.R.string.confirm) { dialog, _ ->
                    dialog.dismiss()
                }.show()
            return
        }

        // At status below 2 the same guard covers outsourced orders too, so no audit starts
        // without a customer name.
        if (value.orderStatus < 2 && (value.customerName.isNullOrBlank())) {
            AlertDialog.Builder(context!!)
                .setMessage(R.string.no_supplies_toast)
                .setPositiveButton(com.jaltero.ncui.R.string.confirm) { dialog, _ ->
                    dialog.dismiss()
                }.show()
            return
        }

        val builder = SpannableStringBuilder("")
        // Collects the ids of products flagged overStock. A null flag or productId throws because
        // of !!.
        if (value.orderStatus < 2) {
            var hasOverStock = false
            val productIds = ArrayList<String>()
            value.orderProducts?.forEach { item ->
                if (item.overStock!!) {
                    productIds.add(item.productId!!)
                    hasOverStock = true
                }
            }

            // Over-stock products trigger a stock-material query first. An empty result audits
            // directly, a non-empty one shows StockMaterialDialog whose confirm callback runs the
            // audit, and a failure only shows a toast.
            if (hasOverStock) {
                ProgressDialog.show(context!!)

                procurementListWorker.getProcurementStockMaterial(
                    productIds,
                    fun(success: Boolean, errMsg: String, entities: List<ProcurementStockMaterialEntity>?) {
                        ProgressDialog.dismiss()
                        if (success) {
                            if (entities == null || entities.isEmpty()) {
                                audit(value.procurementOrderId!!, value.orderStatus!!)
                            } else {
                                StockMaterialDialog(
                                    context!!,
                                    fun() {
                                        audit(value.procurementOrderId!!, value.orderStatus!!)
                                    }
                                ).show(entities)
                            }
                        } else {
                            context!!.showToast(errMsg)
                        }
                    })
            } else {
                audit(value.procurementOrderId!!, value.orderStatus!!)
            }
            return
        }

        // A null outSourceOrderId is sent as 0.
        if (value.procurementOrderType == 2) {
            val outsourcingId: Long = if (value.outSourceOrderId == null) 0L else value.outSourceOrderId!!
            ARouter.getInstance().build("/outSourcing/OutsourcingTaskDetailActivity")
                .withLong("outsourcingId", outsourcingId)
                .navigation()
        } else {
            //采购单已通过财务审核后
            if (value.orderStatus == 2) {
                // While not every batch is audited, the order opens in record mode instead of
                // being completed, and the method returns.
                if (!value.isAllBatchAudit) {
                    val intent = Intent(
                        context!!,
                        SupplierPurchaseDetailActivity::class.java
                    )
                    intent.putExtra("title", value.procurementOrderNumber)
                    intent.putExtra("orderId", value.procurementOrderId)
                    intent.putExtra("record", true)
                    startActivityForResult(intent, REFRESH_REQUEST)
                    return
                }
                // Used as bit flags: 1 means some product received more than ordered, 2 means some
                // received less, 3 means both, and 0 means all match. Example: received 5 of 4
                // sets 1, then received 3 of 4 turns it into 3.
                var hasReceiveMoreQuantity = 0

                value.orderProducts!!.forEach {
                    val compare = it.receiveQuantity.compareTo(it.quantity)
                    when {
                        compare > 0 -> hasReceiveMoreQuantity =
                            when (hasReceiveMoreQuantity) {
                                2, 3 -> {
                                    3
                                }
                                else -> {
                                    1
                                }
                            }
                        compare < 0 -> hasReceiveMoreQuantity =
                            when (hasReceiveMoreQuantity) {
                                1, 3 -> {
                                    3
                                }
                                else -> {
                                    2
                                }
                            }
                        else -> {
                        }
                    }

                }

                // The flag picks the confirmation text; only the cases 1 and 2 highlight one
                // character in red.
                when (hasReceiveMoreQuantity) {
                    1 -> {
                        val message =
                            "采购单: ${value.procurementOrderNumber} 的产品收货数大于采购数，确定完成采购单吗？"
                        builder.append(message)
                        // The builder is empty before the append, so an index into message is also
                        // an index into builder.
                        val index = message.indexOf("大")
                        builder.setSpan(
                            ForegroundColorSpan(
                                ContextCompat.getColor(
                                    context!!,
                                    R.color.text_red
                                )
                            ), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )

                    }
                    0 -> {
                        builder.append("确认完成采购单: ${value.procurementOrderNumber} 吗？")
                    }
                    2 -> {
                        val message =
                            "采购单: ${value.procurementOrderNumber} 的产品收货数小于采购数，确定完成采购单吗？"
                        builder.append(message)
                        val index = message.indexOf("小")
                        builder.setSpan(
                            ForegroundColorSpan(
                                ContextCompat.getColor(
                                    context!!,
                                    R.color.text_red
                                )
                            ), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    else -> {
                        builder.append("采购单 ${value.procurementOrderNumber} 的产品收货数与采购数不符，确定完成采购单吗？")
                    }
                }


                // Confirming runs finishProcurementAudit; cancelling just closes the dialog.
                AlertDialog.Builder(context!!)
                    .setMessage(builder)
                    .setPositiveButton("确定") { _, _ ->
                        finishProcurementAudit(value.procurementOrderId!!)
                    }
                    .setNegativeButton("取消", null)
                    .show()
            }
        }
    }

    // Status 0 opens the procurement audit dialog and status 1 the finance audit dialog; other
    // statuses do nothing. Dialog type 1 means approve and type 0 means reject; any other type
    // sends false for both.
    fun audit(procurementOrderId: Long, orderStatus: Int) {
        when (orderStatus) {
            0 -> {
                AuditDialog(context!!, "采购单审核")
                    .show { type, auditMsg ->
                        commitProcurementAudit(
                            procurementOrderId,
                            type == 1,
                            type == 0,
                            auditMsg
                        )
                    }
            }
            1 -> {
                AuditDialog(context!!, "财务审核")
                    .show { type, auditMsg ->
                        financeProcurementAudit(
                            procurementOrderId,
                            type == 1,
                            type == 0,
                            auditMsg
                        )
                    }
            }
        }
    }

    // The progress dialog stays up until the worker calls back. On success the toast depends on
    // isApproval and the list reloads; on failure errMsg is shown and read with !!.
    private fun commitProcurementAudit(
        procurementId: Long,
        isApproval: Boolean,
        isReject: Boolean?,
        auditMsg: String
    ) {
        ProgressDialog.show(context!!)
        procurementListWorker.commitProcurementAudit(
            procurementId,
            isApproval,
            isReject,
            auditMsg
        ) { success, errMsg ->
            ProgressDialog.dismiss()
            if (success) {
                if (isApproval) {
                    context!!.showToast("审核通过")
                } else {
                    context!!.showToast("已驳回")
                }
                refresh_recycler_view.beginRefreshing()
                procurementListWorker.refresh()
            } else {
                context!!.showToast(errMsg!!)
            }
        }
    }

    // Same sequence as commitProcurementAudit, using the worker's finance audit call.
    private fun financeProcurementAudit(
        procurementId: Long,
        isApproval: Boolean,
        isReject: Boolean?,
        auditMsg: String
    ) {
        ProgressDialog.show(context!!)
        procurementListWorker.financeProcurementAudit(
            procurementId,
            isApproval,
            isReject,
            auditMsg
        ) { success, errMsg ->
            ProgressDialog.dismiss()
            if (success) {
                if (isApproval) {
                    context!!.showToast("审核通过")
                } else {
                    context!!.showToast("已驳回")
                }
                refresh_recycler_view.beginRefreshing()
                procurementListWorker.refresh()
            } else {
                context!!.showToast(errMsg!!)
            }
        }
    }

    // On success the list reloads so the completed order shows its new status.
    private fun finishProcurementAudit(procurementId: Long) {
        ProgressDialog.show(context!!)
        procurementListWorker.finishProcurementAudit(procurementId) { success, errMsg ->
            ProgressDialog.dismiss()
            if (success) {
                context!!.showToast("采购单已完成")
                refresh_recycler_view.beginRefreshing()
                procurementListWorker.refresh()
            } else {
                context!!.showToast(errMsg!!)
            }
        }
    }


    // Opens the popup at anchor, shifted down by the header height. Only the product button is
    // marked selected in both copies, and the dismiss listener clears it.
    private fun onProductFilter() {
        productsFilterView.show(
            anchor, 0,
            resources.getDimension(R.dimen.header_height).toInt(), Gravity.START
        )
        headHolder!!.product_filter_btn.isSelected = true
        headHolder!!.product_type_filter_btn.isSelected = false
        headHolder!!.sort_time_btn.isSelected = false
        product_filter_btn.isSelected = true
        product_type_filter_btn.isSelected = false
        sort_time_btn.isSelected = false
    }

    // Property initializers run at construction, so this exists before onActivityCreated binds it
    // even though it is declared further down. Page 0 clears the adapter before adding. A page
    // shorter than PAGE_SIZE, including an empty one, ends loading with no more data. A failure
    // still ends the refresh state and then shows errMsg.
    private val procurementCb = { success: Boolean, errMsg: String?, list: List<ProcurementItem>? ->
        onLoadListener?.invoke(success, errMsg, list)
        if (success) {
            if (refresh_recycler_view.page == 0) adapter!!.clear()
            adapter!!.addAll(list!!)
            if (list.size < ProcurementListWorker.PAGE_SIZE) refresh_recycler_view.endRefreshingWithNoMoreData()
            else refresh_recycler_view.endRefreshingWithSuccess()
        } else {
            refresh_recycler_view.endRefreshingWithSuccess()
            context!!.showToast(errMsg!!)
        }
    }

    // Same popup placement as onProductFilter; only the sort button is marked selected.
    private fun onTimeSort() {
        dateSortView.show(
            anchor, 0,
            resources.getDimension(R.dimen.header_height).toInt(), Gravity.START
        )

        headHolder!!.product_filter_btn.isSelected = false
        headHolder!!.product_type_filter_btn.isSelected = false
        headHolder!!.sort_time_btn.isSelected = true

        product_filter_btn.isSelected = false
        product_type_filter_btn.isSelected = false
        sort_time_btn.isSelected = true
    }

    // Same popup placement; only the type button is marked selected in both copies.
    private fun onTypeFilter() {
        typeFilterView.show(
            anchor, 0,
            resources.getDimension(R.dimen.header_height).toInt(), Gravity.START
        )
        headHolder?.product_filter_btn?.let {
            headHolder?.product_filter_btn?.isSelected = false
        }
        headHolder?.product_type_filter_btn?.let {
            headHolder?.product_type_filter_btn?.isSelected = true
        }
        headHolder?.sort_time_btn?.let {
            headHolder?.sort_time_btn?.isSelected = false
        }
        product_filter_btn.isSelected = false
        product_type_filter_btn.isSelected = true
        sort_time_btn.isSelected = false
    }


}
