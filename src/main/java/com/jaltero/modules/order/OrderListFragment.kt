/*
 * onActivityCreated creates the adapter, binds orderCb to the worker, and wires up
 * pull-to-refresh, paging and the two header filters. Each filter, search or sort first calls
 * beginRefreshing on the list and then the matching worker call. Every result comes back through
 * orderCb, which passes it on to onLoadListener and then fills the adapter by page. Row actions go
 * through AuditDialog or confirm, then runAudit, then a worker request, and reload the list on
 * success. Detail screens are opened with REFRESH_REQUEST so that returning from one reloads the
 * list.
 */
package com.jaltero.modules.order

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jaltero.ENTERPRISE_CUSTOMER
import com.jaltero.activity.order.SupplierOrderDetailActivity
import com.jaltero.bean.OrderItem
import com.jaltero.modules.order.adapters.OrderAdapter
import com.jaltero.modules.order.entities.OrderProcessAuditParam
import com.jaltero.modules.order.views.AuditDialog
import com.jaltero.modules.order.views.ClientsView
import com.jaltero.modules.order.views.DateSortView
import com.jaltero.modules.order.workers.OrderListWorker
import com.jaltero.ncui.dialog.ProgressDialog
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import com.jaltero.ncui.utils.showToast
import com.jaltero.newcore.R
import com.jaltero.widgets.RefreshRecyclerView

import java.math.BigDecimal

/**
 * The sales-order list: pages of orders from OrderListWorker with a customer filter and a date
 * sort in its header. A row opens the order's detail; its button runs the order's next step from
 * the list (audit, complete, confirm receipt).
 */
class OrderListFragment : Fragment(), OrderAdapter.OnAdapterItemListener {
    /**
     * Request code for every detail screen opened from this list. Any result carrying it triggers
     * a reload, whatever the result code.
     */
    private val REFRESH_REQUEST = 2

    /**
     * These lazy views and the worker use context!!, so they must first be touched after the
     * fragment is attached. The earliest use is in onActivityCreated.
     */
    private val worker by lazy { OrderListWorker(context!!) }
    private val dateSortView by lazy { DateSortView(context!!) }
    private val clientsView by lazy { ClientsView(context!!, ENTERPRISE_CUSTOMER) }
    private var adapter: OrderAdapter? = null
    /**
     * Gets every load result, with orderCb's arguments, before the adapter is updated.
     */
    private var onLoadListener: ((Boolean, String?, List<OrderItem>?) -> Unit)? = null

    fun setOnLoadListener(listener: (Boolean, String?, List<OrderItem>?) -> Unit) {
        onLoadListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_order_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // recyclerView() dereferences view!!, so it works only between onCreateView and
        // onDestroyView.
        val list = recyclerView()
        adapter = OrderAdapter(activity!!)
        adapter!!.itemListener = this
        // Bound before any load, so every result reaches orderCb.
        worker.bind(orderCb)
        list.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                .sizeResId(R.dimen.line)
                .colorResId(R.color.line)
                .showLastDivider()
                .build())
        // The list's load argument is passed straight to worker.loadData.
        list.setOnRefresh { worker.refresh() }.setOnLoadData { worker.loadData(it) }
        list.setAdapter(adapter)

        // "Header" is the whole fragment view; the filter bar and its buttons are looked up inside
        // it.
        val header = view!!
        header.findViewById<View>(R.id.client_filter_btn).setOnClickListener {
            it.isSelected = true
            clientsView.show(header.findViewById(R.id.filter_bar))
        }
        clientsView.setOnSelectClientListener {
            // A null client stands for all customers: the label is reset to the default text and
            // selectCustomer receives null.
            header.findViewById<TextView>(R.id.client_filter_text).text = it?.name ?: "全部客户"
            list.beginRefreshing()
            worker.selectCustomer(it?.id)
        }
        // Clears the button's selected state when the popup closes, whichever way it closes.
        clientsView.setOnDismissListener { header.findViewById<View>(R.id.client_filter_btn).isSelected = false }

        header.findViewById<View>(R.id.sort_time_btn).setOnClickListener {
            it.isSelected = true
            dateSortView.show(header.findViewById(R.id.filter_bar), 0, 0, Gravity.START)
        }
        dateSortView.setOnDismissListener { header.findViewById<View>(R.id.sort_time_btn).isSelected = false }
        // 0 newest created first, 1 oldest created first, 2 earliest due date first.
        dateSortView.onSortListener = { type ->
            list.beginRefreshing()
            when (type) {
                0 -> worker.sortDescByCreateTime()
                1 -> worker.sortAscByCreateTime()
                else -> worker.sortAscByDueDate()
            }
            header.findViewById<TextView>(R.id.sort_date_text).text = if (type == 2) "交货时间" else "创建时间"
            header.findViewById<ImageView>(R.id.sort_date_image).setImageResource(
                    if (type != 0) R.drawable.sort_up_drawable else R.drawable.sort_down_drawable)
        }
        // The first load starts here, once the view exists.
        beginLoad()
    }

    override fun onDestroyView() {
        // orderCb touches views that are gone after this.
        worker.unBind()
        // The client popup is destroyed together with the view it is shown over.
        clientsView.destroy()
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Coming back from a detail always reloads, since the order may have been audited there.
        if (requestCode == REFRESH_REQUEST) refresh()
    }

    /**
     * Looked up again on each call instead of cached, so it always matches the current view.
     */
    private fun recyclerView() = view!!.findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view)

    private fun refresh() {
        recyclerView().beginRefreshing()
        worker.refresh()
    }

    /**
     * Ignored until the view exists.
     */
    fun beginLoad() {
        // onActivityCreated calls this after wiring everything, so an early call from the host
        // still results in one first load.
        if (view != null) worker.refresh()
    }

    /**
     * Needs the view to exist, because recyclerView() dereferences it.
     */
    fun search(query: String?) {
        recyclerView().beginRefreshing()
        worker.search(query)
    }

    /**
     * Calls made before the view exists are dropped and the given states are not kept, unlike a
     * search.
     */
    fun stateFilter(state: List<Int>) {
        if (view != null) {
            recyclerView().beginRefreshing()
            worker.filter(state)
        }
    }

    /**
     * A single lambda instance, so the same object is bound in onActivityCreated and released by
     * unBind.
     */
    private val orderCb = { success: Boolean, msg: String?, list: List<OrderItem>? ->
        onLoadListener?.invoke(success, msg, list)
        val recyclerView = recyclerView()
        if (success) {
            // Page 0 is a fresh load; later pages append. A short page is the last.
            if (recyclerView.page == 0) adapter!!.clear()
            // A null list appends nothing.
            adapter!!.addAll(list ?: emptyList())
            // Any page shorter than PAGE_SIZE, including an empty or null one, stops further
            // paging; a full page leaves paging on.
            if ((list?.size ?: 0) < OrderListWorker.PAGE_SIZE) recyclerView.endRefreshingWithNoMoreData()
            else recyclerView.endRefreshingWithSuccess()
        } else {
            // On failure the spinner still stops and the current rows stay; only the message is
            // shown.
            recyclerView.endRefreshingWithSuccess()
            showToast(context!!, msg)
        }
    }

    override fun onItemClickListener(value: OrderItem, position: Int) {
        // Opens the detail for result, so coming back reloads the list.
        startActivityForResult(detailIntent(value), REFRESH_REQUEST)
    }

    /**
     * The extras the detail screen receives: the title is the order number, plus the id, status
     * and creating client.
     */
    private fun detailIntent(value: OrderItem) = Intent(context, SupplierOrderDetailActivity::class.java).apply {
        putExtra("title", value.orderNumber)
        putExtra("orderId", value.orderId)
        putExtra("orderStatus", value.orderStatus)
        putExtra("createClient", value.createClient)
    }

    /**
     * Statuses 0 and 1 audit the first pending approval node. Status 2 completes the order once
     * every delivery batch is audited (otherwise the detail opens on its delivery records); the
     * confirmation warns when less or more was delivered than ordered. Status 4 confirms the
     * customer's receipt.
     */
    override fun onActionClickListener(value: OrderItem) {
        // Orders without an id ignore the button.
        val orderId = value.orderId ?: return
        when (value.orderStatus) {
            0, 1 -> {
                // Takes the first node whose status is 0. If there is none, the dialog shows the
                // default title and node id 0 is sent.
                val node = value.orderProcess?.nodes?.firstOrNull { it.status == 0 }
                AuditDialog(context!!, node?.name ?: "订单审核").show { status, auditMsg ->
                    val approve = status == 1
                    // Dialog status 1 sends 1 (approve); any other status sends 3.
                    runAudit(if (approve) "审核通过" else "已驳回") { cb ->
                        worker.processAudit(OrderProcessAuditParam(orderId, node?.id ?: 0, if (approve) 1 else 3, false, auditMsg), cb)
                    }
                }
            }
            2 -> {
                if (!value.isAllBatchAudit) {
                    // The extras type 1 and record true go with the detail, and the order is not
                    // completed here.
                    startActivityForResult(detailIntent(value).putExtra("type", 1).putExtra("record", true), REFRESH_REQUEST)
                    return
                }
                confirm(finishMessage(value)) {
                    runAudit("订单已完成") { cb -> worker.orderAuditFinish(OrderProcessAuditParam(orderId, 0, 1, null, null), cb) }
                }
            }
            4 -> confirm(SpannableStringBuilder("确认客户已收货么？")) {
                runAudit("收货确认成功") { cb -> worker.orderConfirmReceive(OrderProcessAuditParam(orderId, 0, 1, null, null), cb) }
            }
        }
    }

    private fun finishMessage(value: OrderItem): SpannableStringBuilder {
        // Sums ordered and delivered quantities, counting null as zero. For example, ordered 10 +
        // 5 = 15 and delivered 12 gives compare < 0, so the warning uses the smaller marker.
        var quantity = BigDecimal.ZERO
        var outQuantity = BigDecimal.ZERO
        value.orderProducts?.forEach {
            quantity = quantity.add(it.quantity ?: BigDecimal.ZERO)
            outQuantity = outQuantity.add(it.outQuantity ?: BigDecimal.ZERO)
        }
        val compare = outQuantity.compareTo(quantity)
        if (compare == 0) return SpannableStringBuilder("确认完成订单【${value.orderNumber}】么？")
        val mark = if (compare < 0) "小" else "大"
        val text = "订单【${value.orderNumber}】的产品发货数${mark}于订购数，确定完成订单吗"
        val builder = SpannableStringBuilder(text)
        // The marker is a single character, and the span colours its first occurrence red.
        val index = text.indexOf(mark)
        builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.text_red)), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    /**
     * The negative button has no listener, so it only closes the dialog.
     */
    private fun confirm(message: CharSequence, onOk: () -> Unit) {
        AlertDialog.Builder(context!!)
                .setMessage(message)
                .setPositiveButton("确定") { _, _ -> onOk() }
                .setNegativeButton("取消", null)
                .show()
    }

    /**
     * The progress dialog is shown before the request and dismissed in its callback whether or not
     * the request succeeds. Only success reloads the list.
     */
    private fun runAudit(successMsg: String, request: ((Boolean, String?) -> Unit) -> Unit) {
        ProgressDialog.show(context!!)
        request { success, msg ->
            ProgressDialog.dismiss()
            if (success) {
                showToast(context!!, successMsg)
                refresh()
            } else {
                showToast(context!!, msg)
            }
        }
    }
}
