/*
 * Shows the user's messages in an endlessly scrolling, pull-to-refresh list and acts on them
 * through the worker. mPage, mNoMoreData and mLoading are shared by the scroll listener, refresh()
 * and the list callback. refresh() resets them and asks for the first page, and the scroll
 * listener asks for mPage only while nothing is loading and more may come. The callback clears the
 * loading flag, drops old rows on page 0, and either advances or ends paging. Every read or
 * delete, single or bulk, reports through onActionResult, which reloads from page 0.
 */
package com.jaltero.modules.index

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.jaltero.BaseActivity
import com.jaltero.modules.index.adapters.MessageAdapter
import com.jaltero.modules.index.api.PAGE_SIZE
import com.jaltero.modules.index.entitties.MessageEntity
import com.jaltero.modules.index.views.MessageBottomSheet
import com.jaltero.modules.index.workers.MessageWorker
import com.jaltero.ncui.utils.showToast
import com.jaltero.newcore.R
import com.jaltero.widgets.DelayClick
import com.jaltero.widgets.InfiniteScrollListener

import kotlinx.android.synthetic.main.activity_message.*

/**
 * 消息中心: the user's messages page by page. A tap marks a message read and opens the record it
 * tells of; in edit mode the selected messages are marked read or deleted together.
 */
class MessageActivity : BaseActivity(), MessageAdapter.OnMessageSelectListener {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, MessageActivity::class.java)
        }
    }

    private val mWorker by lazy { MessageWorker(this) }
    private val mAdapter by lazy { MessageAdapter(this) }

    // The next page to ask for. It grows by one after each full page and goes back to 0 in
    // refresh().
    private var mPage = 0
    private var mNoMoreData = false
    // Set before every request and cleared in the list callback, so the scroll listener does not
    // ask for the same page twice.
    private var mLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
        supportActionBar?.title = "消息"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        recyclerView.addOnScrollListener(object : InfiniteScrollListener(layoutManager) {
            override fun onLoadMore() {
                if (!mNoMoreData && !mLoading) {
                    mLoading = true
                    mWorker.loadData(mPage)
                }
            }
        })
        refreshLayout.setOnRefreshListener { refresh() }

        mWorker.messageListCb = { success, msg, list ->
            mLoading = false
            refreshLayout.isRefreshing = false
            if (success) {
                // A refresh sets mPage to 0 before its answer arrives, so old rows are dropped
                // only when the new first page comes in, not when the refresh starts.
                if (mPage == 0) mAdapter.clear()
                mAdapter.addData(list)
                // A short page is the last one.
                if ((list?.size ?: 0) < PAGE_SIZE) mNoMoreData = true else mPage++
                emptyTv.visibility = if (mAdapter.itemCount == 0) View.VISIBLE else View.GONE
            } else {
                showToast(msg)
            }
        }

        DelayClick(selectAllBtn).onClick { mAdapter.selectAll() }
        DelayClick(readBtn).onClick { readMessages(mAdapter.getSelectMessages()) }
        DelayClick(deleteBtn).onClick { deleteMessages(mAdapter.getSelectMessages()) }

        // The spinner is switched on by hand because this first load does not come from a pull
        // gesture.
        refreshLayout.isRefreshing = true
        refresh()
    }

    override fun onDestroy() {
        mWorker.cancel()
        super.onDestroy()
    }

    private fun refresh() {
        mPage = 0
        mNoMoreData = false
        mLoading = true
        mWorker.refresh()
    }

    // resetEditable runs before the flag changes in either direction. invalidateOptionsMenu makes
    // onCreateOptionsMenu run again, so the edit item then reads 完成 or 编辑 to match.
    private fun setEditable(editable: Boolean) {
        mAdapter.resetEditable()
        mAdapter.isEditable = editable
        editBar.visibility = if (editable) View.VISIBLE else View.GONE
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu is built in code each time it is created, and the edit item's title follows
        // adapter.isEditable.
        menu.add(0, R.id.menu_message_edit, 0, if (mAdapter.isEditable) "完成" else "编辑")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu.add(0, R.id.menu_message_more, 1, "更多")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Every item, listed or not, reaches the return true below, so the event always counts
            // as handled here.
            android.R.id.home -> finish()
            R.id.menu_message_edit -> setEditable(!mAdapter.isEditable)
            R.id.menu_message_more -> {
                val sheet = MessageBottomSheet(this)
                // Sheet position 0 marks everything read at once. Position 1 deletes everything
                // only after the confirmation dialog is accepted.
                sheet.onSheetSelect = {
                    when (it) {
                        0 -> mWorker.readAllMessage(::onActionResult)
                        1 -> confirm("确定清空所有消息?") { mWorker.deleteAllMessage(::onActionResult) }
                    }
                }
                sheet.show()
            }
        }
        return true
    }

    // The action runs only from the positive button; the negative button just closes the dialog.
    private fun confirm(message: String, action: () -> Unit) {
        AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("确定") { _, _ -> action() }
                .setNegativeButton("取消", null)
                .show()
    }

    private fun readMessages(messages: List<MessageEntity>) {
        // An empty selection sends nothing and shows nothing.
        if (messages.isEmpty()) return
        mWorker.readMessages(messages, ::onActionResult)
    }

    private fun deleteMessages(messages: List<MessageEntity>) {
        if (messages.isEmpty()) return
        // For example, with 3 messages selected the dialog asks 确定删除选中的3条消息?
        confirm("确定删除选中的${messages.size}条消息?") {
            mWorker.deleteMessages(messages, ::onActionResult)
        }
    }

    /**
     * After any change the list is read again from the first page, leaving edit mode.
     */
    private fun onActionResult(success: Boolean, msg: String) {
        if (success) {
            // A caller that started this screen for a result learns that message states changed.
            setResult(RESULT_OK)
            if (mAdapter.isEditable) setEditable(false)
            refresh()
        } else {
            showToast(msg)
        }
    }

    override fun onItemClick(value: MessageEntity) {
        // Only a message whose status is not 1 is sent as read. The link below opens without
        // waiting for that request.
        if (value.status != 1) {
            mWorker.readMessages(listOf(value), ::onActionResult)
        }
        // A message of an unknown type, or one lacking the ids it needs, opens nothing.
        val intent = linkedRecordIntent(value) ?: return
        // The record's screen may belong to a module this build does not hold.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    // A long press offers the same read and delete actions for this one message, and delete still
    // asks for confirmation.
    override fun onItemLongClick(value: MessageEntity, view: View) {
        AlertDialog.Builder(this)
                .setItems(arrayOf("标记已读", "删除")) { _, which ->
                    if (which == 0) readMessages(listOf(value)) else deleteMessages(listOf(value))
                }
                .show()
    }

    override fun onMessageSelect(select: Boolean, value: MessageEntity) {
    }

    /**
     * The screen a message links to, by its type, with the ids its user_object carries; null for
     * a type without a record screen or a message lacking the ids.
     */
    private fun linkedRecordIntent(msg: MessageEntity): Intent? {
        // A missing user_object is treated as empty, so every lookup below then gives null.
        val obj = msg.user_object ?: HashMap()
        // Values are read with toString, so a number arriving as 12.0 gives the text "12.0". id()
        // then parses that as a double and truncates it, so "12.7" becomes 12.
        fun text(key: String): String? = obj[key]?.toString()
        // Ids may come as text or as JSON numbers ("12" or 12.0).
        fun id(key: String): Long? = text(key)?.toDoubleOrNull()?.toLong()
        // The target is set by class name only, so a missing class shows up at resolveActivity
        // rather than at build time.
        fun screen(name: String) = Intent().setClassName(this, name)

        // For example, ORDER_DELIVERY with order_id 12.0 opens the order detail with orderId 12
        // and record true. ORDER with the same ids opens it with record false.
        return when (msg.msg_type) {
            "INVENTORY_TASK", "MATERIAL_TASK" -> screen("com.jaltero.modules.inventory.InventoryTaskActivity")
            "INVENTORY" -> screen("com.jaltero.activity.stock.StockManageActivity")
            "PROCEDURE_TASK", "CONFIRM_PROCESSING" -> {
                // All three values are required, and if any is missing no screen opens. itemId is
                // passed on as text, without conversion.
                val taskId = id("processingTaskId") ?: return null
                val billId = id("bill_id") ?: return null
                val itemId = text("itemId") ?: return null
                screen("com.jaltero.modules.procedure.ProcedureTaskDetailActivity")
                        .putExtra("procedurePSectionId", taskId)
                        .putExtra("productionOrderId", billId)
                        .putExtra("itemId", itemId)
            }
            "ORDER", "ORDER_INVENTORY_CHANGE", "ORDER_DELIVERY", "ORDER_PENDING_DELIVERY" -> {
                val orderId = id("order_id") ?: return null
                screen("com.jaltero.activity.order.SupplierOrderDetailActivity")
                        .putExtra("title", text("order_number"))
                        .putExtra("orderId", orderId)
                        .putExtra("record", msg.msg_type == "ORDER_DELIVERY" || msg.msg_type == "ORDER_PENDING_DELIVERY")
            }
            "PROCUREMENT_ORDER" -> {
                val orderId = id("p_order_id") ?: return null
                screen("com.jaltero.activity.order.SupplierPurchaseDetailActivity")
                        .putExtra("title", text("p_order_number"))
                        .putExtra("orderId", orderId)
            }
            "PROCUREMENT_ORDER_RECEIVE" -> {
                val orderId = id("procurement_order_id") ?: return null
                screen("com.jaltero.activity.order.SupplierPurchaseDetailActivity")
                        .putExtra("title", text("procurement_order_number"))
                        .putExtra("orderId", orderId)
                        .putExtra("record", true)
            }
            "PROCEDURE_QC_TASK" -> {
                val processingId = id("processingId") ?: return null
                // Only processingId is required here; qcMethod may be null.
                screen("com.jaltero.modules.inspection.ProcedureQcDetailActivity")
                        .putExtra("processingId", processingId)
                        .putExtra("qcMethod", text("qcMethod"))
            }
            else -> null
        }
    }
}
