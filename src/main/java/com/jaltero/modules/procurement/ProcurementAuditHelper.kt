/*
 * Runs the audit workflow for one procurement order from screens hosted in a FragmentActivity.
 * Depending on the order's type, status and supplier, it navigates elsewhere, shows a warning,
 * opens an approve/reject dialog, or asks to confirm completion. Detail entities are first turned
 * into a ProcurementListModel, so every path runs through audit(ProcurementListModel). For status
 * below 2, it may first fetch stock material for over-stock products before AuditDialog opens, and
 * procurementAudit sends the result; for status 2, it either confirms completion or opens
 * SupplierPurchaseDetailActivity. Server calls go through an activity-scoped ProcurementViewModel,
 * and each successful change calls onRefresh.
 */
package com.jaltero.modules.procurement

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.alibaba.android.arouter.launcher.ARouter
import com.natewickstrom.rxactivityresult.RxActivityResult
import com.jaltero.activity.order.SupplierPurchaseDetailActivity
import com.jaltero.modules.order.views.AuditDialog
import com.jaltero.modules.procurement.entities.ProcurementDetailEntity
import com.jaltero.modules.procurement.model.OrderProcessNode
import com.jaltero.modules.procurement.model.ProcurementListModel
import com.jaltero.modules.procurement.views.StockMaterialDialog
import com.jaltero.modules.procurement.viewmodel.ProcurementViewModel
import com.jaltero.ncbase.extensions.autoDisposable
import com.jaltero.ncui.dialog.ProgressDialog
import com.jaltero.ncui.utils.showToast
import com.jaltero.newcore.R

/**
 * context serves as the ViewModel scope and as the host for dialogs, toasts and activity results;
 * onRefresh runs after a successful audit, a completion, or any result from the detail screen.
 */
class ProcurementAuditHelper(val context: FragmentActivity,
                             val onRefresh: () -> Unit) {
  /**
   * ViewModelProviders.of scopes this instance to the activity, so other users of the same
   * activity share it.
   */
  private val mViewModel = ViewModelProviders.of(context)[ProcurementViewModel::class.java]

  fun audit(value: ProcurementDetailEntity) {
    // Arguments left out of this call keep the model's default values.
    audit(ProcurementListModel(value.orderId,
        value.orderNumber,
        value.orderStatus,
        value.promentOrderType,
        customerName = value.customerName,
        orderProducts = value.products,
        isAllBatchAudit = value.isAllBatchAudit,
        orderProcess = value.orderProcess)
    )
  }

  fun audit(value: ProcurementListModel) {
    // When both values are 2, the order is handed to the outsourcing task screen instead of being
    // audited here; a null outSourceOrderId is sent as 0.
    if (value.procurementOrderType == 2 && value.orderStatus == 2) {
      ARouter.getInstance().build("/outSourcing/OutsourcingTaskDetailActivity")
          .withLong("outsourcingId", value.outSourceOrderId ?: 0)
          .navigation()
      return
    }
    // A null, empty or whitespace-only customer name stops the flow with a message-only alert.
    if (value.customerName.isNullOrBlank()) {
      AlertDialog.Builder(context).setMessage(R.string.no_supplies_toast)
          .setPositiveButton(com.jaltero.ncui.R.string.confirm) { di, _ ->
            di.dismiss()
          }.show()
      return
    }
    // Only the status 2 batch path fills this builder.
    val builder = SpannableStringBuilder("")
    if (value.orderStatus < 2) {
      var needAlert = false
      val list = arrayListOf<String>()
      // Collects the ids of products flagged as over-stock; a null productId is added as an empty
      // string, and a null product list leads straight to the audit.
      value.orderProducts?.forEach {
        if (it.isOverStock == true) {
          list.add(it.productId ?: "")
          needAlert = true
        }
      }
      if (needAlert) {
        ProgressDialog.show(context)
        // If the call succeeds and returns data, StockMaterialDialog is shown and the audit
        // continues only from its callback; if it succeeds with no data, the audit starts at once;
        // if it fails, the message is toasted and no audit starts.
        mViewModel.getProcurementStockMaterial(list) { success, msg, datas ->
          ProgressDialog.dismiss()
          if (success) {
            if (!datas.isNullOrEmpty()) {
              StockMaterialDialog(context) {
                internalAudit(value, value.orderStatus)
              }.show(datas)
            } else {
              internalAudit(value, value.orderStatus)
            }
          } else {
            showToast(context, msg)
          }
        }
      } else {
        internalAudit(value, value.orderStatus)
      }
    } else if (value.orderStatus == 2) {
      if (value.isAllBatchAudit) {
        // Each product becomes the sign of receiveQuantity compared with quantity, so receiving 5
        // of 3 gives a positive value; a null receiveQuantity counts as a match, and a null
        // product list throws.
        val tmp = value.orderProducts!!.map {
          (it.receiveQuantity?.compareTo(it.quantity) ?: 0)
        }
        // 0: all match, 1: some received more, 2: some received less, 3: both
        var status = 0
        // Folds the signs into one status; for example, signs [1, 0, -1] move status 0 -> 1 -> 1
        // -> 3.
        tmp.forEach {
          val o = it
          if (o > 0) {
            status = if (status == 2 || status == 3) 3 else 1
          } else if (o < 0) {
            status = if (status == 1 || status == 3) 3 else 2
          }
        }
        when (status) {
          0 -> builder.append("确认完成采购单: ${value.procurementOrderNumber} 吗？")

          1 -> {
            val text = "采购单: ${value.procurementOrderNumber} 的产品收货数大于采购数，确定完成采购单吗？"
            builder.append(text)
            // Only the single character found at this index is colored red.
            val index = text.indexOf("大")
            builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_red)),
                index, index + 1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
          }

          2 -> {
            val text = "采购单: ${value.procurementOrderNumber} 的产品收货数小于采购数，确定完成采购单吗？"
            builder.append(text)
            val index = text.indexOf("小")
            builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_red)),
                index, index + 1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
          }

          3 -> builder.append("采购单 ${value.procurementOrderNumber} 的产品收货数与采购数不符，确定完成采购单吗？")

          else -> {
          }
        }
        // Confirming calls finishProcurementAudit; a null procurementOrderId throws when the
        // button is tapped.
        AlertDialog.Builder(context).setMessage(builder)
            .setPositiveButton("确定") { _, _ ->
              finishProcurementAudit(value.procurementOrderId!!)
            }
            .setNegativeButton("取消", null).show()
      } else {
        // Used when batches are not all audited: the detail screen opens in record mode.
        val intent = Intent(context, SupplierPurchaseDetailActivity::class.java)
        intent.putExtra("title", value.procurementOrderNumber)
        intent.putExtra("orderId", value.procurementOrderId)
        intent.putExtra("record", true)
        RxActivityResult.getInstance(context).from(context)
            .startActivityForResult(intent, 1)
            .subscribe { onRefresh() }
      }
    }
  }

  @SuppressLint("CheckResult")
  internal fun internalAudit(value: ProcurementListModel, orderStatus: Int) {
    // Only statuses 0 and 1 open the dialog; any other value does nothing.
    when (orderStatus) {
      0, 1 -> {
        var name = "采购单审核"
        // The title is replaced by the name of the first node with status 0, or by an empty string
        // if that node has no name.
        if (!value.orderProcess?.nodes.isNullOrEmpty()) {
          val nodes = value.orderProcess!!.nodes!!
          val firstNode: OrderProcessNode? = nodes.firstOrNull { it.status == 0 }
          firstNode?.also { name = it.name ?: "" }
        }
        // An auditResult of 1 counts as approval; any other value is sent as a rejection.
        AuditDialog(context, name).show { auditResult, auditMsg ->
          procurementAudit(value, auditResult == 1, auditMsg)
        }

      }
    }
  }

  private fun procurementAudit(value: ProcurementListModel, isApproval: Boolean, auditMsg: String) {
    ProgressDialog.show(context)
    // Uses the same first-node rule as internalAudit; processId stays null when there are no nodes
    // or none has status 0.
    var processId: Long? = null
    if (!value.orderProcess?.nodes.isNullOrEmpty()) {
      val nodes = value.orderProcess!!.nodes!!
      val firstNode: OrderProcessNode? = nodes.firstOrNull { it.status == 0 }
      processId = firstNode?.id
    }
    // Sends action code 1 for approval and 3 otherwise; the subscriber closes the progress dialog,
    // and autoDisposable ties the subscription to the activity.
    mViewModel.procurementProcessAudit(value.procurementOrderId!!,
        processId, if (isApproval) 1 else 3, false, auditMsg)
        .subscribe {
          ProgressDialog.dismiss()
          if (it.success) {
            if (isApproval) {
              showToast(context, "审核通过")
            } else {
              showToast(context, "已驳回")
            }
            onRefresh()
          } else {
            showToast(context, it.msg)
          }
        }.autoDisposable(context)
  }

  @SuppressLint("CheckResult")
  private fun finishProcurementAudit(procurementId: Long) {
    ProgressDialog.show(context)
    mViewModel.finishProcurementAudit(procurementId) { success, msg ->
      ProgressDialog.dismiss()
      if (success) {
        showToast(context, "采购单已完成")
        onRefresh()
      } else {
        // msg is asserted non-null before it is shown.
        showToast(context, msg!!)
      }
    }
  }
}
