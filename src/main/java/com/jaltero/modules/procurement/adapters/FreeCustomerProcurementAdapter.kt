/*
 * Shows a list of procurement items as RecyclerView rows, one row per item, and passes taps on a
 * row or on its action button to an outside listener. Items arrive through addAll, which appends
 * them and rebinds every row. onBindViewHolder then calls the holder's update, which stores the
 * item and position that the click handlers read later. update picks the title, time, tags, button
 * and status label from the order type and status, the signed-in user's client type and the
 * multi-currency setting. updateProcurementProgress then draws the step markers and the
 * received-versus-ordered bar.
 */
package com.jaltero.modules.procurement.adapters

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.CLIENT_MASTER
import com.jaltero.bean.ProcurementItem
import com.jaltero.helper.AuthUserHelper
import com.jaltero.helper.CurrencyHelper
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.helper.procurementActionMsg
import com.jaltero.newcore.R

import kotlinx.android.synthetic.main.item_orderpurchase.view.*

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

/**
 * The context is used to inflate rows, resolve colors and drawables, and look up the signed-in
 * user on every bind.
 */
class FreeCustomerProcurementAdapter(private val context: Context) : RecyclerView.Adapter<FreeCustomerProcurementAdapter.ProcurementViewHolder>() {

    /**
     * Backing list; adapter positions index straight into it, and it changes only through addAll
     * and clear.
     */
    private var listData: ArrayList<ProcurementItem> = ArrayList()

    /**
     * Optional receiver of row and button taps; while it is null, taps are dropped.
     */
    var itemListener: OnAdapterItemListener? = null

    /**
     * Appends rather than replaces, so call clear first to swap the contents; notifyDataSetChanged
     * rebinds all visible rows.
     */
    fun addAll(items: List<ProcurementItem>) {
        listData.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Sends no change notification, so the rows on screen only refresh on the next notify, such as
     * the one in a following addAll.
     */
    fun clear() {
        listData.clear()
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ProcurementViewHolder, position: Int) {
        holder.update(position)
    }

    /**
     * viewType is ignored; every row uses the same layout and gets a freshly inflated holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProcurementViewHolder {
        return ProcurementViewHolder(parent)
    }

    /**
     * The row is inflated against the parent with attachToRoot false, so RecyclerView attaches it
     * itself. The holder keeps the item and position of its latest bind.
     */
    inner class ProcurementViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_orderpurchase, parent, false)) {

        /**
         * Set by update and read with !! by the click handlers, so a click must come after at
         * least one bind.
         */
        private var itemPosition: Int? = null
        private var itemValue: ProcurementItem? = null

        /**
         * The subscriptions are made once per holder and read the fields when a click happens, so
         * a recycled holder reports whatever item it currently shows. throttleFirst passes the
         * first click in each one-second window and drops the rest.
         */
        init {
            RxView.clicks(itemView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    if (itemListener != null) {
                        itemListener?.onItemClickListener(itemValue!!, itemPosition!!)
                    }
                }

            // The action button has its own throttled stream and reports only the item, not the
            // position.
            RxView.clicks(itemView.checkout_btn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // The ?. call does nothing when no listener is set.
                    itemListener?.onActionClickListener(itemValue!!)
                }
        }

        /**
         * Holders are reused, so each view touched in one branch must also be set in the others,
         * or it keeps the state of the item previously shown in this row.
         */
        fun update(position: Int) {
            itemPosition = position
            itemValue = listData[position]

            // total received quantity
            var itemReceiveQuantityTotal = BigDecimal.ZERO
            itemValue!!.orderProducts!!.forEach { itemReceiveQuantityTotal = itemReceiveQuantityTotal.add(it.receiveQuantity) }
            // The returned pair gives the button label first and the status label second. Both
            // depend on the order status and the all-batch-audit flag.
            val (itemCheckButton, itemStatus) = procurementActionMsg(itemValue!!.orderStatus, itemValue!!.isAllBatchAudit)

            // The currency tag appears only when multi-currency is enabled, and it is hidden again
            // otherwise, so reused rows don't keep it.
            if (SystemConfigHelper.isMultiCurrency) {
                itemView.currency_tag.visibility = View.VISIBLE
                CurrencyHelper.setCurrencyDescTextView(context, itemValue!!.currency, itemView.currency_tag)
            }else{
                itemView.currency_tag.visibility = View.GONE
            }

            // Master clients never see the title. Other users see the customer name in the primary
            // color, or a fixed red text when the name is null or blank.
            if(AuthUserHelper.getAuthUser(context).clientType == CLIENT_MASTER ){
                itemView.item_title.visibility = View.GONE
            }else{
                if (itemValue!!.customerName.isNullOrBlank()) {
                    itemView.item_title.text = "未选择供应商"
                    itemView.item_title.setTextColor(ContextCompat.getColor(context, R.color.text_red))
                } else {
                    itemView.item_title.text = itemValue!!.customerName
                    itemView.item_title.setTextColor(ContextCompat.getColor(context, R.color.primary))
                }
            }

            // createTime must match the first pattern, or parse throws. It is shown without year
            // and seconds. Both formats use the default locale.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val sdf1 = SimpleDateFormat("MM-dd HH:mm")
            // creation time
            if (!itemValue!!.createTime.isNullOrBlank()) {
                itemView.item_time.visibility = View.VISIBLE
                itemView.item_time.text = sdf1.format(sdf.parse(itemValue!!.createTime))
            } else {
                itemView.item_time.visibility = View.GONE
            }
            // update the orderTagImage
            itemView.abandon_tag.visibility = View.GONE
            // The order number is set for every item before the branch on order type.
            itemView.item_text.text = itemValue!!.procurementOrderNumber
            // Orders of type 2 get a fixed text tag on a blue background and never show the
            // success or abandon tag. The title keeps the color set above.
            if(itemValue != null && itemValue!!.procurementOrderType == 2){
                itemView.item_customer_order_number.visibility = View.VISIBLE
                itemView.item_customer_order_number.text = "委外"
                itemView.item_customer_order_number.setTextColor(Color.WHITE)
                itemView.item_customer_order_number.background =  ResourcesCompat.getDrawable(context.resources,R.drawable.blue_corner_rect,null)
                itemView.success_tag.visibility = View.GONE
                itemView.item_text.setTextColor(ContextCompat.getColor(context, R.color.primary_text))

                // Above status 1, every user gets the button with a fixed label. At status 1 or
                // below, master clients see the status label in the pending color and everyone
                // else sees the button with the computed label.
                if(itemValue!!.orderStatus > 1){
                    itemView.checkout_btn.visibility = View.VISIBLE
                    itemView.order_status.visibility = View.GONE
                    itemView.checkout_btn.text = "委外查看"
                }else{
                    if(AuthUserHelper.getAuthUser(context).clientType == CLIENT_MASTER ){
                        itemView.checkout_btn.visibility = View.GONE
                        itemView.order_status.visibility = View.VISIBLE
                        itemView.order_status.text = itemStatus
                        itemView.order_status.setTextColor(ContextCompat.getColor(context, R.color.pendding_color))
                    }else{
                        itemView.checkout_btn.visibility = View.VISIBLE
                        itemView.order_status.visibility = View.GONE
                        itemView.checkout_btn.text = itemCheckButton
                    }
                }

            }else{
                // Every other order type hides the tag. The button and label are chosen in steps,
                // and later checks override earlier ones.
                itemView.item_customer_order_number.visibility = View.GONE
                // First pass: below status 2, the choice depends on the client type. From status 2
                // up, the status label shows in the secondary color.
                if (itemValue!!.orderStatus < 2) {
                    if(AuthUserHelper.getAuthUser(context).clientType == CLIENT_MASTER ){
                        itemView.checkout_btn.visibility = View.GONE
                        itemView.order_status.visibility = View.VISIBLE
                        itemView.order_status.text = itemStatus
                        itemView.order_status.setTextColor(ContextCompat.getColor(context, R.color.pendding_color))
                    }else{
                        itemView.checkout_btn.visibility = View.VISIBLE
                        itemView.order_status.visibility = View.GONE
                        itemView.checkout_btn.text = itemCheckButton
                    }
                } else {
                    itemView.checkout_btn.visibility = View.GONE
                    itemView.order_status.visibility = View.VISIBLE
                    itemView.order_status.text = itemStatus
                    itemView.order_status.setTextColor(ContextCompat.getColor(context, R.color.secondary_text))
                }

                // This overrides the pass above for status 2. A non-master user gets the button
                // back, while a master client keeps the secondary-colored label.
                if (itemValue!!.orderStatus == 2 && AuthUserHelper.getAuthUser(context).clientType != CLIENT_MASTER ) {
                    itemView.checkout_btn.visibility = View.VISIBLE
                    itemView.order_status.visibility = View.GONE
                    itemView.checkout_btn.text = itemCheckButton
                }

                // Status 3 reaches here with the label already visible from the pass above, so
                // only its color changes to green and the success tag appears.
                if (itemValue!!.orderStatus == 3) {
                    itemView.order_status.setTextColor(ContextCompat.getColor(context, R.color.text_green))
                    itemView.success_tag.visibility = View.VISIBLE
                } else {
                    itemView.success_tag.visibility = View.GONE
                }

                // Any other status restores the title and number colors, because a reused row may
                // still be greyed from an earlier status 4 item.
                if (itemValue!!.orderStatus == 4) {//作废 变灰
                    itemView.item_title.setTextColor(ContextCompat.getColor(context, R.color.secondary_text))
                    itemView.item_text.setTextColor(ContextCompat.getColor(context, R.color.secondary_text))
                    itemView.abandon_tag.visibility = View.VISIBLE
                } else {
                    if (itemValue!!.customerName.isNullOrBlank()) {
                        itemView.item_title.setTextColor(ContextCompat.getColor(context, R.color.text_red))
                    } else {
                        itemView.item_title.setTextColor(ContextCompat.getColor(context, R.color.primary))
                    }
                    itemView.item_text.setTextColor(ContextCompat.getColor(context, R.color.primary_text))
                }
            }

            // update orderPurchase progress
            updateProcurementProgress(itemValue!!)
        }

        /**
         * Hides every step first, then shows only the steps whose codes appear in orderProcess.
         * The quantity bar uses sums over all products.
         */
        private fun updateProcurementProgress(item: ProcurementItem) {
            // hide all
            itemView.order_purchase_progress.hideAll()
            // Quantities are summed as doubles, so the equality checks below compare the double
            // totals, not BigDecimal values.
            var totalQty = 0.0
            var receiveQty = 0.0

            item.orderProducts!!.forEach {
                totalQty += it.quantity.toDouble()
                receiveQty += it.receiveQuantity.toDouble()
            }

            // Each code is converted to Int. Codes other than 0, 1 and 2 are ignored, and a
            // repeated code just redraws the same step.
            item.orderProcess!!.map { it.toInt() }.forEach {
                when (it) {
                    // Step one is grey at status 0 or above 3, and in the progress color for
                    // statuses 1 to 3. A negative status sets no background.
                    0 -> {
                        itemView.order_purchase_progress.audit1.visibility = View.VISIBLE
                        if (item.orderStatus > 3) {
                            itemView.order_purchase_progress.audit1.setBackgroundResource(R.color.gray1)
                        } else if (item.orderStatus > 0) {
                            itemView.order_purchase_progress.audit1.setBackgroundResource(R.color.order_progress)
                        } else if (item.orderStatus == 0) {
                            itemView.order_purchase_progress.audit1.setBackgroundResource(R.color.gray1)
                        }
                    }
                    // Step two is in the progress color only at statuses 2 and 3, and grey
                    // otherwise.
                    1 -> {
                        itemView.order_purchase_progress.audit2.visibility = View.VISIBLE
                        if (item.orderStatus > 3) {
                            itemView.order_purchase_progress.audit2.setBackgroundResource(R.color.gray1)
                        } else if (item.orderStatus > 1) {
                            itemView.order_purchase_progress.audit2.setBackgroundResource(R.color.order_progress)
                        } else {
                            itemView.order_purchase_progress.audit2.setBackgroundResource(R.color.gray1)
                        }
                    }
                    // The text is cleared first, and the first matching case below wins.
                    2 -> {
                        itemView.order_purchase_progress.audit3.visibility = View.VISIBLE
                        itemView.order_purchase_progress.audit3Text.text = ""
                        when {
                            // Above status 3, the bar is emptied whatever the quantities, and the
                            // text stays empty.
                            item.orderStatus > 3  -> {
                                itemView.order_purchase_progress.audit3Progress.progress = 0
                            }
                            // This also catches zero ordered with zero received, for example an
                            // empty product list. That case shows a full bar and "0.0/0.0". max is
                            // not set here, so progress takes whatever max the bar already has.
                            receiveQty == totalQty -> {
                                itemView.order_purchase_progress.audit3Progress.progress = itemView.order_purchase_progress.audit3Progress.max
                                if (item.orderStatus > 2) {
                                    itemView.order_purchase_progress.audit3Progress.progressDrawable = ContextCompat.getDrawable(context, R.drawable.progress_style)
                                } else {
                                    itemView.order_purchase_progress.audit3Progress.progressDrawable = ContextCompat.getDrawable(context, R.drawable.progress_style1)
                                }
                                // Both sums are rounded half up to one decimal. For example, 2.25
                                // received of 10 shows "2.3/10.0".
                                itemView.order_purchase_progress.audit3Text.text = "${BigDecimal.valueOf(receiveQty).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString()}/${BigDecimal.valueOf(totalQty).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString()}"
                            }
                            // toInt truncates. For example, 2.5 received of 10.9 gives progress 2
                            // of max 10, while the text shows "2.5/10.9".
                            receiveQty < totalQty && receiveQty > 0 -> {
                                itemView.order_purchase_progress.audit3Progress.max = totalQty.toInt()
                                itemView.order_purchase_progress.audit3Progress.progress = receiveQty.toInt()
                                itemView.order_purchase_progress.audit3Text.text = "${BigDecimal.valueOf(receiveQty).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString()}/${BigDecimal.valueOf(totalQty).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString()}"
                                if (item.orderStatus > 2) {
                                    itemView.order_purchase_progress.audit3Progress.progressDrawable = ContextCompat.getDrawable(context, R.drawable.progress_style)
                                } else {
                                    itemView.order_purchase_progress.audit3Progress.progressDrawable = ContextCompat.getDrawable(context, R.drawable.progress_style1)
                                }
                            }
                            // Reached only when some quantity was ordered, since the equal-zero
                            // case matched earlier. The drawable is left as it was.
                            receiveQty == 0.0 -> {
                                itemView.order_purchase_progress.audit3Progress.progress = 0
                                itemView.order_purchase_progress.audit3Text.text = ""
                            }
                            // The bar is capped at full by setting progress equal to max, while
                            // the text shows the real figures. For example, 12 received of 10
                            // shows "12.0/10.0".
                            receiveQty > totalQty -> {
                                itemView.order_purchase_progress.audit3Progress.max = totalQty.toInt()
                                itemView.order_purchase_progress.audit3Progress.progress = totalQty.toInt()
                                itemView.order_purchase_progress.audit3Text.text = "${BigDecimal.valueOf(receiveQty).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString()}/${BigDecimal.valueOf(totalQty).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString()}"
                                if (item.orderStatus > 2) {
                                    itemView.order_purchase_progress.audit3Progress.progressDrawable = ContextCompat.getDrawable(context, R.drawable.progress_style)
                                } else {
                                    itemView.order_purchase_progress.audit3Progress.progressDrawable = ContextCompat.getDrawable(context, R.drawable.progress_style1)
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * A row tap passes the item and its bound position; an action-button tap passes only the item.
     */
    interface OnAdapterItemListener {
        fun onItemClickListener(value: ProcurementItem, position: Int)
        fun onActionClickListener(value: ProcurementItem)
    }
}
