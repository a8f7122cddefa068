/*
 * Shows one procurement order's detail screen and lets the user revoke, modify or abandon it, or
 * change its payment condition. The host activity must implement OnProcurementDetailListener and
 * may supply a ProcurementDetailWorker. The order arrives when detailData is assigned, and the
 * setter redraws the view through initUI. Click listeners are bound once in onActivityCreated and
 * read detailData only when clicked. Changes go through the worker, the shared
 * ProcurementViewModel or a child activity that answers in onActivityResult, and each success asks
 * the host to reload through onRefreshProcurementDetail.
 */
package com.jaltero.modules.procurement

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.jaltero.activity.customer.ShowAttachInfoActivity
import com.jaltero.activity.order.AuditListActivity
import com.jaltero.activity.order.OrderCommentActivity
import com.jaltero.activity.order.OrderLogActivity
import com.jaltero.bean.AttachInfo
import com.jaltero.bean.OrderComment
import com.jaltero.helper.CurrencyHelper
import com.jaltero.helper.procurementStatusMsg
import com.jaltero.modules.comm.views.ExtraPriceView
import com.jaltero.modules.order.PayConditionActivity
import com.jaltero.modules.procurement.entities.ExtraPriceData
import com.jaltero.modules.procurement.entities.ProcurementDetailData
import com.jaltero.modules.procurement.entities.ProcurementProductData
import com.jaltero.modules.procurement.model.OrderProcessNodeStaffStatus
import com.jaltero.modules.procurement.viewmodel.ProcurementViewModel
import com.jaltero.modules.procurement.views.ProcurementDetailProductView
import com.jaltero.modules.procurement.workers.ProcurementDetailWorker
import com.jaltero.ncbase.WorkerProvider
import com.jaltero.ncbase.extensions.autoDisposable
import com.jaltero.ncbase.network.NCResult
import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.ncui.dialog.ProgressDialog
import com.jaltero.ncui.utils.showToast
import com.jaltero.newcore.R

class ProcurementDetailFragment : Fragment() {

    /**
     * Request codes that onActivityResult compares against to route each child result, so each
     * value must stay distinct.
     */
    private val MODIFY_ADDRESS_REQUEST = 1
    private val COMMENT_REQUEST = 2
    private val EDIT_PRODUCT_REQUEST = 3
    private val SELECT_PAY_CONDITION_REQUEST = 4

    /**
     * Assigned in onAttach only when the host is a WorkerProvider; reading a lateinit property
     * before it is assigned throws, so the abandon and pay-condition actions depend on such a
     * host.
     */
    private lateinit var mWorker: ProcurementDetailWorker
    /**
     * Cleared in onDetach; callbacks that arrive later reach it through ?. and skip the refresh
     * request.
     */
    private var mListener: OnProcurementDetailListener? = null
    /**
     * Scoped to the host activity, so fragments of that activity share one instance; lazy, so it
     * is first created in revokeProcurement, where activity!! needs the fragment to still be
     * attached.
     */
    private val mViewModel: ProcurementViewModel by lazy {
        ViewModelProviders.of(activity!!).get(ProcurementViewModel::class.java)
    }

    /**
     * Id of the chosen payment condition: initUI seeds it from the order, the picker result
     * replaces it, and it is handed to PayConditionActivity.newIntent, possibly as null.
     */
    private var mPayConditionId: Long? = null
    /**
     * A non-null value redraws the whole screen at once if the view exists; a value set before
     * onCreateView is only stored, and a null value keeps the screen as it is.
     */
    var detailData: ProcurementDetailData? = null
        set(value) {
            field = value
            if (view != null && value != null) {
                initUI(value)
            }
        }


    /**
     * Called after any change made from this screen succeeds, so that the host can reload the
     * order.
     */
    interface OnProcurementDetailListener {
        fun onRefreshProcurementDetail()
    }


    /**
     * The listener check throws a RuntimeException, so attaching to a host without
     * OnProcurementDetailListener fails at once.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnProcurementDetailListener) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement OnProcurementDetailListener")
        }
        if (context is WorkerProvider<*>) {
            // The unchecked cast assumes the provider's worker is a ProcurementDetailWorker; any
            // other type throws ClassCastException here.
            @Suppress("UNCHECKED_CAST")
            mWorker = context.provideWorker() as ProcurementDetailWorker
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_procurement_detail, container, false)
    }

    /**
     * Runs after onCreateView, so requireView() already has a view; the listeners read detailData
     * when clicked, which means an order assigned later is still picked up.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<RelativeLayout>(R.id.item_pay_condition).setOnClickListener {
            startActivityForResult(PayConditionActivity.newIntent(
                requireContext(),
                mPayConditionId
            ), SELECT_PAY_CONDITION_REQUEST)
        }

        // 撤销采购
        requireView().findViewById<LinearLayout>(R.id.revoke_purchase_btn).setOnClickListener {
            statusRevoke()
        }

        // 修改订单
        requireView().findViewById<LinearLayout>(R.id.modify_order_btn).setOnClickListener {
            // detailData!! makes a click before any detail is assigned throw.
            startActivityForResult(ModifyProcurementActivity.newIntent(
                    requireContext(),
                    detailData!!.procurementDetail
            ), EDIT_PRODUCT_REQUEST)
        }

        // 废弃订单
        requireView().findViewById<LinearLayout>(R.id.abandon_order_btn).setOnClickListener {
            AlertDialog.Builder(requireContext())
                .setMessage("确定废弃当前采购单么？")
                .setPositiveButton("确定") { _, _ ->
                    ProgressDialog.show(requireContext())
                    // The progress dialog is dismissed whatever the outcome; on success the host
                    // reloads the order instead of this view being changed locally.
                    mWorker.abadonProcurement { success, errorMessage ->
                        ProgressDialog.dismiss()
                        if (success) {
                            showToast(requireContext(), "已废弃当前采购单")
                            mListener?.onRefreshProcurementDetail()
                        } else {
                            showToast(requireContext(), errorMessage)
                        }
                    }
                }
                .setNegativeButton("取消", null)
                .show()
        }


        // 查看评论
        requireView().findViewById<RelativeLayout>(R.id.item_comment).setOnClickListener {
            val intent = Intent(requireActivity(), OrderCommentActivity::class.java)
            // The cast needs the comment list to be an ArrayList at runtime, because
            // putParcelableArrayListExtra takes only that type.
            intent.putParcelableArrayListExtra("orderComment",
                detailData?.procurementDetail?.comment as ArrayList<OrderComment>
            )
            intent.putExtra("orderId", detailData?.procurementDetail?.orderId)
            // The value 2 is passed unchanged as "type"; the log screen below gets the same value.
            intent.putExtra("type", 2)
            startActivityForResult(intent, COMMENT_REQUEST)
        }


        // 查看附件
        requireView().findViewById<RelativeLayout>(R.id.item_attach_info).setOnClickListener {
            val intent = Intent(requireActivity(), ShowAttachInfoActivity::class.java)
            intent.putParcelableArrayListExtra(
                "attachFiles",
                detailData?.procurementDetail?.attachFiles as ArrayList<AttachInfo>
            )
            startActivity(intent)
        }


        // 查看日志
        requireView().findViewById<RelativeLayout>(R.id.see_log_btn).setOnClickListener {
            val intent = Intent(requireActivity(), OrderLogActivity::class.java)
            intent.putExtra("orderId", detailData?.procurementDetail?.orderId)
            intent.putExtra("type", 2)
            startActivity(intent)
        }


        // 审批进度
        requireView().findViewById<RelativeLayout>(R.id.audit_list).setOnClickListener {
            // Only hands the audit fields over for display; no result is expected, hence
            // startActivity.
            val intent = Intent(requireActivity(), AuditListActivity::class.java)
            intent.putExtra("title", detailData?.procurementDetail?.orderNumber)
            intent.putExtra("auditNodeInfo", detailData?.procurementDetail?.auditNodeInfo)
            intent.putExtra("orderProcess", detailData?.procurementDetail?.orderProcess)
            intent.putExtra("orderStatus", detailData?.procurementDetail?.orderStatus)
            startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A child that is cancelled or returns any other code leaves the screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == MODIFY_ADDRESS_REQUEST) {
                val address = data!!.getStringExtra("address")
                val contact = data.getStringExtra("contact")

                requireView().findViewById<TextView>(R.id.receive).text = address
                requireView().findViewById<TextView>(R.id.receive_contact).text = contact
            } else if (requestCode == COMMENT_REQUEST) {
                // Neither comments nor product edits are read from the returned Intent; the host
                // reloads the whole order.
                mListener?.onRefreshProcurementDetail()
            } else if (requestCode == EDIT_PRODUCT_REQUEST) {
                mListener?.onRefreshProcurementDetail()
            } else if (requestCode == SELECT_PAY_CONDITION_REQUEST) {
                // A missing id extra becomes 0, which then goes to the worker as the condition id.
                mPayConditionId = data!!.getLongExtra("id", 0)
                // The label shows the picked name before the server request below has finished.
                requireView().findViewById<TextView>(R.id.pay_condition_text).text = data.getStringExtra(
                    "name"
                )
                ProgressDialog.show(requireContext())
                // The order id must be present here, since !! throws otherwise.
                mWorker.modifyProcurementPayCondition(detailData?.procurementDetail?.orderId!!, mPayConditionId!!) { success, msg ->
                    ProgressDialog.dismiss()
                    if (success) {
                        showToast(requireContext(), "修改付款条件成功")
                    } else {
                        showToast(requireContext(), msg)
                    }
                }
            }
        }
    }


    /**
     * Must run while the view exists, since every step calls requireView(). Many rows are set
     * VISIBLE in one branch and GONE in the other, so a later call with another order replaces the
     * earlier state.
     */
    private fun initUI(detail: ProcurementDetailData) {
        detail.procurementDetail.apply {
            // A hasMoreDeadLine of 1 hides the single order-level deadline row, and the same flag
            // goes to initProducts as true.
            if (this.hasMoreDeadLine == 1) {
                requireView().findViewById<RelativeLayout>(R.id.item_dead_line).visibility = View.GONE
            } else {
                requireView().findViewById<RelativeLayout>(R.id.item_dead_line).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.dead_line).text = this.deadLine
            }

            // Only a rejectStatus of 1 shows the reject flag; every other value hides it.
            if (rejectStatus == 1) {
                requireView().findViewById<TextView>(R.id.reject_flag).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.reject_flag).visibility = View.GONE
            }

            this.payCondition?.let {
                // A pay condition with no name is skipped entirely, so mPayConditionId keeps its
                // previous value.
                if (it.name == null) return@let

                mPayConditionId = it.id
                requireView().findViewById<TextView>(R.id.pay_condition_text).text = it.name
            }

            this.customerAddressInfo?.apply {
                requireView().findViewById<TextView>(R.id.receive).text = this.address
                requireView().findViewById<TextView>(R.id.receive_contact).text =
                    this.receivePeople + " " + this.contact
            }

            this.comment?.apply {
                if (!this.isNullOrEmpty()) {
                    // Shows only the last comment in the list; a null or empty list leaves the
                    // earlier text in place.
                    requireView().findViewById<TextView>(R.id.comment).text =
                            this[this.size - 1].comment
                }
            }

            // A blank or missing supplier name shows a placeholder in red; otherwise the name is
            // shown in the normal text colour.
            if (customerName.isNullOrBlank()) {
                requireView().findViewById<TextView>(R.id.customer_name).text = "未选择供应商"
                requireView().findViewById<TextView>(R.id.customer_name)
                    .setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.text_red
                        )
                    )
            } else {
                requireView().findViewById<TextView>(R.id.customer_name).text = customerName
                requireView().findViewById<TextView>(R.id.customer_name)
                    .setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            com.jaltero.ncui.R.color.primary_text
                        )
                    )
            }

            requireView().findViewById<TextView>(com.jaltero.newcore.R.id.contact).text = directorName

            requireView().findViewById<TextView>(R.id.unpaid_label).text = "尚未付款："

            // Below status 2 the label is the prefix plus the name of the first node with status
            // 0. For example, nodes [Submit:1, Review:0, Pay:0] give "待Review", and with no node
            // at 0 the prefix stands alone. nodes must not be null here because of !!. Status 2
            // and above use procurementStatusMsg with the receive status.
            if (orderStatus < 2) {
                var key = ""
                for (node in this.orderProcess?.nodes!!) {
                    if (node.status == 0) {
                        key = node.name ?: ""
                        break
                    }
                }
                requireView().findViewById<TextView>(R.id.order_status).text = "待$key"
            } else {
                requireView().findViewById<TextView>(R.id.order_status).text = procurementStatusMsg(
                    orderStatus, receiveStatus
                )
            }

            // Status 0 to 2 use the pending colour, 3 green, 4 secondary, and any other value
            // primary.
            when (orderStatus) {
                0, 1, 2 -> requireView().findViewById<TextView>(R.id.order_status)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.pendding_color))
                3 -> requireView().findViewById<TextView>(R.id.order_status)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.text_green))
                4 -> requireView().findViewById<TextView>(R.id.order_status)
                    .setTextColor(ContextCompat.getColor(requireContext(), com.jaltero.ncui.R.color.secondary_text))
                else -> requireView().findViewById<TextView>(R.id.order_status)
                    .setTextColor(ContextCompat.getColor(requireContext(), com.jaltero.ncui.R.color.primary))
            }

            // 按订单状态控制操作按钮
            requireView().findViewById<LinearLayout>(R.id.revoke_purchase_btn).visibility = View.VISIBLE
            // Revoke was just reset to visible, so only status 0 hides it at this point. Status 1
            // to 3 show the modify row, and 3 also hides abandon. Status 4 hides the modify row.
            // Any other status leaves modify and abandon as they were.
            when (orderStatus) {
                0 -> requireView().findViewById<LinearLayout>(R.id.revoke_purchase_btn).visibility = View.GONE
                1 -> requireView().findViewById<LinearLayout>(R.id.modify_layout).visibility = View.VISIBLE
                2 -> requireView().findViewById<LinearLayout>(R.id.modify_layout).visibility = View.VISIBLE
                3 -> {
                    requireView().findViewById<LinearLayout>(R.id.modify_layout)
                        .visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.abandon_order_btn)
                        .visibility = View.GONE
                }
                4 -> requireView().findViewById<LinearLayout>(R.id.modify_layout).visibility = View.GONE
            }

            // Products must be drawn before extra prices: initProducts clears product_container
            // and initExtraPrice only appends, so swapping the two calls would wipe the
            // extra-price rows.
            initProducts(this.currency, this.hasMoreDeadLine == 1, detail.products)
            initExtraPrice(detail.extraPrices)

            // These are the payable amounts; when hasShouldPrice is set, the original amounts
            // appear struck through beside them.
            requireView().findViewById<TextView>(R.id.total_tax_money).text =
                detail.shouldTotalTaxMoney
            requireView().findViewById<TextView>(R.id.should_pay_price).text =
                detail.shouldTotalPrice
            requireView().findViewById<TextView>(R.id.unpaid_price).text =
                detail.shouldUnpaidPrice

            if (detail.hasShouldPrice) {
                requireView().findViewById<TextView>(R.id.special_price_flag).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.old_total_tax_money).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.old_should_price).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.old_unpaid_price).visibility = View.VISIBLE
                // Assigning the flags replaces the paint's whole flag set with strike-through
                // only.
                requireView().findViewById<TextView>(R.id.old_total_tax_money).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                requireView().findViewById<TextView>(R.id.old_should_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                requireView().findViewById<TextView>(R.id.old_unpaid_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                requireView().findViewById<TextView>(R.id.old_total_tax_money).text =
                    detail.totalTaxMoney
                requireView().findViewById<TextView>(R.id.old_should_price).text =
                    detail.totalPrice
                requireView().findViewById<TextView>(R.id.old_unpaid_price).text =
                    detail.unpaidPrice
            } else {
                requireView().findViewById<TextView>(R.id.special_price_flag).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.old_total_tax_money).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.old_should_price).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.old_unpaid_price).visibility = View.GONE
            }

            // Base amounts are shown only when hasCurrencyPrice is set, and hidden otherwise.
            if (detail.hasCurrencyPrice) {
                requireView().findViewById<TextView>(R.id.local_total_tax_money).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.local_should_price).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.local_unpaid_price).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.local_total_tax_money).text =
                    detail.baseTotalTaxMoney
                requireView().findViewById<TextView>(R.id.local_should_price).text =
                    detail.baseTotalPrice
                requireView().findViewById<TextView>(R.id.local_unpaid_price).text =
                    detail.baseUnpaidPrice
            } else {
                requireView().findViewById<TextView>(R.id.local_total_tax_money).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.local_should_price).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.local_unpaid_price).visibility = View.GONE
            }

            // Currency labels appear only with the multi-currency setting; their text is filled in
            // later from CurrencyHelper's callback, with the same text on all three labels.
            if (SystemConfigHelper.multiCurrency) {
                requireView().findViewById<TextView>(R.id.currency_type1).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.currency_type2).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.currency_type4).visibility = View.VISIBLE

                CurrencyHelper.getCurrencyDescText(requireContext(), this.currency) {
                    requireView().findViewById<TextView>(R.id.currency_type1).text = it
                    requireView().findViewById<TextView>(R.id.currency_type2).text = it
                    requireView().findViewById<TextView>(R.id.currency_type4).text = it
                }
            } else {
                requireView().findViewById<TextView>(R.id.currency_type1).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.currency_type2).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.currency_type4).visibility = View.GONE
            }

            // Type 2 orders hide abandon whatever their status.
            if (detail.procurementDetail.promentOrderType == 2) {
                requireView().findViewById<LinearLayout>(R.id.abandon_order_btn).visibility = View.GONE
            }

            // 如果已审批，不允许撤销
            if (detail.procurementDetail.hasOneApproved == 1) {
                // After some approval has happened, revoke is hidden if any staff entry of the
                // first node with status 0 has status 1. For example, staff statuses [0,1] hide it
                // and [0,0] leave it as set above. If no node has status 0, processingNode stays
                // null and nothing changes.
                var processingNode: List<OrderProcessNodeStaffStatus>? = null
                // With no nodes this leaves the apply block; as the last step, it skips nothing
                // else.
                detail.procurementDetail.orderProcess?.nodes ?: return@apply
                if (detail.procurementDetail.orderProcess?.nodes?.isNullOrEmpty() == false) {
                    for (node in detail.procurementDetail.orderProcess?.nodes!!) {
                        if (node.status == 0) {
                            processingNode = node.staffStatus
                            break
                        }
                    }
                    processingNode?.forEach { status ->
                        if (status.status == 1) {
                            // 已审批
                            requireView().findViewById<LinearLayout>(R.id.revoke_purchase_btn).visibility = View.GONE
                        }
                    }
                }
            }
        }
    }


    /**
     * Adds one ExtraPriceView per entry to product_container without clearing it, so it relies on
     * initProducts having cleared it; a null list adds nothing.
     */
    private fun initExtraPrice(extraPrices: List<ExtraPriceData>?) {
        extraPrices?.forEach {
            val view = ExtraPriceView(requireContext())
            view.setExtraPrice(it.name, it.price)
            requireView().findViewById<LinearLayout>(R.id.product_container).addView(view)
        }
    }

    /**
     * Clears product_container, which also drops earlier extra-price rows, then adds one view per
     * product built with the order's currency and deadline flag; a null list leaves the container
     * empty.
     */
    private fun initProducts(
        currency: Int,
        hasMoreDeadLine: Boolean,
        products: List<ProcurementProductData>?
    ) {
        requireView().findViewById<LinearLayout>(R.id.product_container).removeAllViews()
        products?.forEach {
            val view = ProcurementDetailProductView(requireContext())
            view.setData(currency, hasMoreDeadLine, it)
            requireView().findViewById<LinearLayout>(R.id.product_container).addView(view)
        }
    }

    /**
     * Wraps the node name in the confirmation question; an empty name still gives the question
     * with empty brackets.
     */
    private fun getRevokeTitle(name: String) : String {
        return "是否撤销【$name】的操作？"
    }

    /**
     * Returns the name of the last node before the first node with status 0. For example, [A:1,
     * B:1, C:0] gives "B". If the first node has status 0 it returns "", with no status-0 node it
     * returns the last node's name, and with null or no nodes it returns "".
     */
    private fun findPreProcurementStatusName(): String {
        val order = detailData?.procurementDetail
        order?.orderProcess?.nodes?.let { nodes ->
            if (nodes.isNullOrEmpty() == false) {
                var preName = ""
                for (node in nodes) {
                    if (node.status == 0) break
                    preName = node.name ?: ""
                }
                return preName
            }
        }
        return ""
    }

    /**
     * Walks the nodes the same way as findPreProcurementStatusName, so the id sent matches the
     * step named in the dialog. It stays 0 when the first node is pending or there are no nodes,
     * and a node with a null id also gives 0.
     */
    private fun statusRevoke() {
        // 查找当前处理节点之前的最后一个节点
        val order = detailData?.procurementDetail
        var processNodeId = 0L
        order?.orderProcess?.nodes?.let { nodes ->
            if (nodes.isNullOrEmpty() == false) {
                for (node in nodes) {
                    if (node.status == 0) break
                    processNodeId = node.id ?: 0L
                }
            }
        }

        // A null receiveStatus counts as 0; only a positive value shows the layout that lets the
        // user keep or abandon records.
        if ((order?.receiveStatus ?: 0) > 0) {
            // receiveStatus 大于 0 时可选择是否废弃记录
            var isAbandonRecords = false
            val view = LayoutInflater.from(requireContext()).inflate(R.layout.revoke_finance_order_view, null)
            view.findViewById<TextView>(com.minovia.materials.R.id.textView41).text = getRevokeTitle(findPreProcurementStatusName())
            view.findViewById<RadioGroup>(R.id.selectGroup).setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.retainRecords -> isAbandonRecords = false
                    R.id.abandonRecords -> isAbandonRecords = true
                    else -> {}
                }
            }

            AlertDialog.Builder(requireContext())
                .setView(view)
                .setPositiveButton("确定") { _, _ ->
                    revokeProcurement(order?.orderId!!, processNodeId, isAbandonRecords)
                }
                .setNegativeButton("取消", null)
                .show()
        } else {
            AlertDialog.Builder(requireContext())
                .setMessage(getRevokeTitle(findPreProcurementStatusName()))
                .setPositiveButton("确定") { _, _ ->
                    revokeProcurement(order?.orderId!!, processNodeId)
                }
                .setNegativeButton("取消", null)
                .show()
        }
    }

    /**
     * Sends the order id, node id, the value 2 unchanged, and the records choice, which defaults
     * to false for the simple dialog. The subscription goes to autoDisposable with this fragment;
     * on success the host reloads, and on failure the server message is shown.
     */
    private fun revokeProcurement(id: Long, processNodeId: Long?, isAbandonRecords: Boolean = false) {
        ProgressDialog.show(requireContext())
        mViewModel.procurementProcessAudit(id, processNodeId, 2, isAbandonRecords)
            .subscribe { result: NCResult<Any> ->
                ProgressDialog.dismiss()
                if (result.success) {
                    showToast(requireContext(), "撤销成功")
                    mListener?.onRefreshProcurementDetail()
                } else {
                    showToast(requireContext(), result.msg)
                }
            }.autoDisposable(this)
    }


    /**
     * view!! throws before onCreateView has returned or after the view is destroyed, and every UI
     * step in this class goes through it.
     */
    private fun requireView(): View = view!!

    companion object {
        /**
         * Takes no arguments; the order is supplied later through detailData.
         */
        fun newInstance() = ProcurementDetailFragment()
    }

}
