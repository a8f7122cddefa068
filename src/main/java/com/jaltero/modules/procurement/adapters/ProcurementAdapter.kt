/*
 * Binds a list of procurement orders to RecyclerView rows, each row built from the
 * item_orderpurchase layout. The adapter owns the backing list: callers fill it through addAll,
 * and onBindViewHolder passes each position to the holder's update. update uses the order's
 * status, type, reject and return flags and the signed-in user's client type to pick labels,
 * colours and badges, and to choose between the action button and a status text. It then calls
 * updateProcurementProgress to draw the step bar. Row and button taps are throttled to one per
 * second and passed to itemListener with the order most recently bound to that row.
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

import com.jakewharton.rxbinding2.view.clicks
import com.jaltero.CLIENT_MASTER
import com.jaltero.bean.ProcurementItem
import com.jaltero.helper.AuthUserHelper
import com.jaltero.helper.CurrencyHelper
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.helper.procurementActionMsg
import com.jaltero.newcore.R

import kotlinx.android.synthetic.main.item_orderpurchase.view.*

import java.math.BigDecimal
import java.math.BigDecimal.ROUND_HALF_UP
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class ProcurementAdapter(
  private val context: Context
) : RecyclerView.Adapter<ProcurementAdapter.ProcurementViewHolder>() {

  /**
   * Backing list for all rows. Only addAll and clear change it, and getItemCount reports its size.
   */
  private var listData = ArrayList<ProcurementItem>()
  /**
   * Receives row taps and action-button taps. While it is null, taps are dropped.
   */
  var itemListener: OnAdapterItemListener? = null
  /**
   * When true, update ends by hiding the action button and showing orderNumber in place of
   * procurementOrderNumber. This overrides whatever the status logic chose earlier.
   */
  var isFreeCustomer: Boolean = false;
  /**
   * Appends to the existing items rather than replacing them, so call clear first to start over.
   * notifyDataSetChanged then redraws every row.
   */
  fun addAll(items: List<ProcurementItem>) {
    listData.addAll(items)
    notifyDataSetChanged()
  }

  /**
   * Drops all items but sends no notify call. Visible rows change only at the next notify, such as
   * the one in addAll.
   */
  fun clear() {
    listData.clear()
  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): ProcurementViewHolder {
    // Every row uses the same layout, and viewType is not consulted.
    return ProcurementViewHolder(parent)
  }

  override fun getItemCount(): Int {
    return listData.size
  }

  override fun onBindViewHolder(holder: ProcurementViewHolder, position: Int) {
    // All binding happens in the holder, which also records the position and item for its click
    // handlers.
    holder.update(position)
  }

  /**
   * Declared inner so it can read the adapter's context, listData, itemListener and
   * isFreeCustomer. It inflates against parent with attach set to false, leaving attachment to the
   * RecyclerView.
   */
  inner class ProcurementViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(
      LayoutInflater.from(context).inflate(
          R.layout.item_orderpurchase, parent, false
      )
  ) {
    /**
     * Both fields are set by update and read by the click subscriptions, so they always refer to
     * whatever this recycled view currently shows.
     */
    private var itemValue: ProcurementItem? = null
    private var itemPosition: Int? = null

    init {
      // Subscriptions are made once per holder, not once per bind, so they keep working as the
      // view is recycled. throttleFirst passes the first tap and ignores any others within one
      // second, so a quick double tap sends a single event.
      itemView.clicks()
          .throttleFirst(1, TimeUnit.SECONDS)
          .subscribe {
            if (itemListener != null) {
              itemListener!!.onItemClickListener(itemValue!!, itemPosition!!)
            }
          }
      // The action button reports only the item, without its position.
      itemView.checkout_btn.clicks()
          .throttleFirst(1, TimeUnit.SECONDS)
          .subscribe {
            if (itemListener != null) {
              itemListener!!.onActionClickListener(itemValue!!)
            }
          }
    }

    fun update(position: Int) {
      itemPosition = position
      // Cached for the click handlers set up in init.
      itemValue = listData[position]!!
      var orderCount : BigDecimal = BigDecimal.ZERO;
      itemValue?.orderProducts?.asSequence()
          ?.filter { it.receiveQuantity != null }?.forEach { orderCount = orderCount.add(it.receiveQuantity) }
      // Views are recycled, so every badge and visibility is set explicitly on each bind to avoid
      // carrying state from the previous order.
      itemView.success_tag.visibility = View.GONE

      // actionMsg is a pair: first becomes the action button text and second the status text.
      val actionMsg = procurementActionMsg(itemValue!!.orderStatus,itemValue!!.isAllBatchAudit)
      // The currency tag appears only when multi-currency is enabled in the system config.
      if(SystemConfigHelper.isMultiCurrency) {
        itemView.currency_tag.visibility = View.VISIBLE
        CurrencyHelper.setCurrencyDescTextView(context, itemValue!!.currency, itemView.currency_tag)
      }else {
        itemView.currency_tag.visibility = View.GONE
      }
      // A flag equal to 1 shows the badge; any other value hides it.
      if(itemValue!=null && itemValue!!.rejectStatus==1){
        itemView.reject_flag.visibility = View.VISIBLE;
      }else{
        itemView.reject_flag.visibility = View.GONE;
      }
      if(itemValue!=null && itemValue!!.returnStatus==1){
        itemView.return_flag.visibility = View.VISIBLE;
      }else{
        itemView.return_flag.visibility = View.GONE;
      }
      // Master client users never see the supplier title. Other users see customerName, or a fixed
      // label in red when the name is null or blank.
      if(AuthUserHelper.getAuthUser(context).clientType==CLIENT_MASTER) {
        itemView.item_title.visibility =View.GONE;

      }else {
        if (itemValue!!.customerName.isNullOrBlank()) {
          itemView.item_title.text = "未选择供应商";
          itemView.item_title.setTextColor(ContextCompat.getColor(context,R.color.text_red));
        } else {
          itemView.item_title.text = itemValue!!.customerName
          itemView.item_title.setTextColor(ContextCompat.getColor(context,com.jaltero.ncui.R.color.primary))

        }
      }
      // createTime is parsed in full date-time form and shown again without the year and seconds.
      // Text that does not match the pattern makes parse throw, and the exception leaves update.
      val f = SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      val f1 = SimpleDateFormat("MM-dd HH:mm");
      if(itemValue!!.createTime != null && !itemValue!!.createTime.isNullOrBlank()){
        itemView.item_time.visibility =View.VISIBLE;
        itemView.item_time.text = f1.format(f.parse(itemValue!!.createTime))
      }else{
        itemView.item_time.visibility =View.GONE;
      }

      // Reset here and shown again only for status 4 in the non-type-2 branch.
      itemView.abandon_tag.visibility = View.GONE
      itemView.item_text.text = itemValue!!.procurementOrderNumber
      itemView.item_text.setTextColor(ContextCompat.getColor(context, com.jaltero.ncui.R.color.primary_text))
      itemView.item_customer_order_number.visibility = View.VISIBLE
      // Type 2 orders get a fixed white label on a blue rounded background. Other types hide that
      // label but keep its space (INVISIBLE), so the row layout does not shift.
      if (itemValue!!.procurementOrderType == 2) {
        itemView.item_customer_order_number.text = "委外"

        itemView.item_customer_order_number.setTextColor(Color.WHITE)
        itemView.item_customer_order_number.background =
            ResourcesCompat.getDrawable(context.resources, R.drawable.blue_corner_rect, null)
        // For type 2, any status above 1 shows the button with a fixed label, whatever the client
        // type. Status 0 or 1 shows the pending status text to master clients and the action
        // button to everyone else.
        if (itemValue!!.orderStatus > 1) {
          itemView.checkout_btn.visibility = View.VISIBLE;
          itemView.order_status.visibility = View.GONE;
          itemView.checkout_btn.text = "委外查看"
        } else if(   AuthUserHelper.getAuthUser(context).clientType ==CLIENT_MASTER){
          itemView.checkout_btn.visibility = View.GONE;
          itemView.order_status.visibility = View.VISIBLE;
          itemView.order_status.text = actionMsg.second
          itemView.order_status.setTextColor(
              ContextCompat.getColor(
                  context,
                  R.color.pendding_color
              )
          )
        }else{
          itemView.checkout_btn.visibility = View.VISIBLE;
          itemView.order_status.visibility = View.GONE;
          itemView.checkout_btn.text = actionMsg.first
        }

      } else {
        itemView.item_customer_order_number.visibility = View.INVISIBLE
        // For other types, status 0 or 1 follows the same master-versus-other split. Status 2 and
        // above shows the status text in the secondary colour.
        if (itemValue!!.orderStatus < 2) {
          if(   AuthUserHelper.getAuthUser(context).clientType ==CLIENT_MASTER) {
            itemView.checkout_btn.visibility = View.GONE;
            itemView.order_status.visibility = View.VISIBLE;
            itemView.order_status.text = actionMsg.second
            itemView.order_status.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.pendding_color
                )
            )
          }else {
            itemView.checkout_btn.visibility = View.VISIBLE;
            itemView.order_status.visibility = View.GONE;
            itemView.checkout_btn.text = actionMsg.first
          }
        } else {
          itemView.checkout_btn.visibility = View.GONE;
          itemView.order_status.visibility = View.VISIBLE;
          itemView.order_status.text = actionMsg.second
          itemView.order_status.setTextColor(
              ContextCompat.getColor(
                  context,
                  com.jaltero.ncui.R.color.secondary_text
              )
          )
        }

        // Runs after the block above and undoes it for status 2 with non-master users, bringing
        // the action button back. For example, status 2 shows status text to a master client and
        // the button to any other client.
        if (itemValue!!.orderStatus == 2 &&    AuthUserHelper.getAuthUser(context).clientType !=CLIENT_MASTER) {
          itemView.checkout_btn.visibility = View.VISIBLE;
          itemView.order_status.visibility = View.GONE;
          itemView.checkout_btn.text = actionMsg.first
        }
        // Status 3 turns the status text green and shows the success tag.
        if (itemValue!!.orderStatus == 3) {
          itemView.order_status.setTextColor(
              ContextCompat.getColor(
                  context,
                  R.color.text_green
              )
          )
          itemView.success_tag.visibility = View.VISIBLE
        } else {
          itemView.success_tag.visibility = View.GONE
        }
        // Status 4 greys the title and order number and shows the abandon tag. Every other status
        // restores the normal colours, because a recycled view may still hold the grey.
        if (itemValue!!.orderStatus == 4) {
          itemView.item_title.setTextColor(
              ContextCompat.getColor(
                  context,
                  com.jaltero.ncui.R.color.secondary_text
              )
          )
          itemView.item_text.setTextColor(
              ContextCompat.getColor(
                  context,
                  com.jaltero.ncui.R.color.secondary_text
              )
          )
          itemView.abandon_tag.visibility = View.VISIBLE
        } else {
          if (itemValue!!.customerName.isNullOrBlank()) {
            itemView.item_title.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.text_red
                )
            )
          } else {
            itemView.item_title.setTextColor(
                ContextCompat.getColor(
                    context,
                    com.jaltero.ncui.R.color.primary
                )
            )
          }
          itemView.item_text.setTextColor(
              ContextCompat.getColor(
                  context,
                  com.jaltero.ncui.R.color.primary_text
              )
          )
        }
      }
      // Drawn after the row fields; it changes only the progress view.
      updateProcurementProgress(itemValue!!)
      // Applied last, so it wins over every button-visibility choice made above.
      if(isFreeCustomer){
        itemView.checkout_btn.visibility = View.GONE;
        itemView.item_text.text = itemValue?.orderNumber;
      }
    }


    // Shows the order's process steps; the receiving step reflects received vs. ordered quantity.
    private fun updateProcurementProgress(procurementItem: ProcurementItem) {
      // Everything is hidden first, so only the steps listed in orderProcess become visible.
      itemView.order_purchase_progress.hideAll()
      // Products with both quantities null are skipped, and a single null counts as 0. For
      // example, quantities 10 and 5 with received 4 and null give totalQty 15 and currentQty 4.
      var totalQty = 0.0
      var currentQty = 0.0
      (procurementItem.orderProducts!!).filter { it!!.quantity != null || it!!.receiveQuantity != null }
          .asSequence()
          .forEach {
            totalQty += if (it.quantity != null) it.quantity!!.toDouble() else 0.0
            currentQty += if (it.receiveQuantity != null) it.receiveQuantity!!.toDouble() else 0.0
          }
      // Process codes 0, 1 and 2 map to the audit1, audit2 and audit3 steps, and other codes are
      // ignored. Any order status above 3 greys every step.
      procurementItem.orderProcess!!.map { it.toInt() }.asSequence()
          .forEach {
            when (it) {
              0 -> {
                itemView.order_purchase_progress.audit1.visibility = View.VISIBLE
                // Step 0 is highlighted for statuses 1 to 3, and step 1 for statuses 2 and 3.
                if (procurementItem.orderStatus > 3) {
                  itemView.order_purchase_progress.audit1.setBackgroundResource(R.color.gray1)
                } else if (procurementItem.orderStatus > 0) {
                  itemView.order_purchase_progress.audit1.setBackgroundResource(R.color.order_progress)
                } else if (procurementItem.orderStatus == 0) {
                  itemView.order_purchase_progress.audit1.setBackgroundResource(R.color.gray1)
                }
              }
              1 -> {
                itemView.order_purchase_progress.audit2.visibility = View.VISIBLE
                if (procurementItem.orderStatus > 3) {
                  itemView.order_purchase_progress.audit2.setBackgroundResource(R.color.gray1)
                } else if (procurementItem.orderStatus > 1) {
                  itemView.order_purchase_progress.audit2.setBackgroundResource(R.color.order_progress)
                } else {
                  itemView.order_purchase_progress.audit2.setBackgroundResource(R.color.gray1)
                }
              }
              2 -> {
                itemView.order_purchase_progress.audit3.visibility = View.VISIBLE
                itemView.order_purchase_progress.audit3Text.setText("")
                // The receiving step, whose bar and "received/ordered" text come from the sums
                // above.
                if (procurementItem.orderStatus > 3) {
                  itemView.order_purchase_progress.audit3Progress.progress = 0;
                } else if (currentQty == totalQty) {
                  itemView.order_purchase_progress.audit3Progress.progress =
                      itemView.order_purchase_progress.audit3Progress.max;
                  if (procurementItem.orderStatus > 2) {
                    itemView.order_purchase_progress.audit3Progress.progressDrawable =
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.progress_style
                        )
                  } else {
                    itemView.order_purchase_progress.audit3Progress.progressDrawable =
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.progress_style1
                        )
                  }
                  itemView.order_purchase_progress.audit3Text.text =
                      BigDecimal.valueOf(currentQty).setScale(1, ROUND_HALF_UP).toPlainString()
                          .toString() + "/" + BigDecimal.valueOf(totalQty).setScale(
                          1,
                          ROUND_HALF_UP
                      ).toPlainString()
                } else if (currentQty < totalQty && currentQty > 0) {
                  // Partial receipt sets max and progress by truncating to int. For example, 4 of
                  // 15 gives a bar at 4/15 and the text "4.0/15.0", while 0.5 of 1.5 gives
                  // progress 0 with max 1.
                  itemView.order_purchase_progress.audit3Progress.max = totalQty.toInt()
                  itemView.order_purchase_progress.audit3Progress.progress = currentQty.toInt()
                  itemView.order_purchase_progress.audit3Text.text =
                      BigDecimal.valueOf(currentQty).setScale(1, ROUND_HALF_UP).toPlainString()
                          .toString() + "/" + BigDecimal.valueOf(totalQty).setScale(
                          1,
                          ROUND_HALF_UP
                      ).toPlainString()
                  if (procurementItem.orderStatus > 2) {
                    itemView.order_purchase_progress.audit3Progress.progressDrawable =
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.progress_style
                        )
                  } else {
                    itemView.order_purchase_progress.audit3Progress.progressDrawable =
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.progress_style1
                        )
                  }
                } else if (currentQty == 0.0) {
                  // Nothing received against a positive total leaves an empty bar with no text.
                  itemView.order_purchase_progress.audit3Progress.progress = 0;
                  itemView.order_purchase_progress.audit3Text.setText("")
                } else if (currentQty > totalQty) {
                  // Over-receipt fills the bar at the ordered amount, while the text still shows
                  // the real count. For example, 18 received of 15 gives a full bar and
                  // "18.0/15.0".
                  itemView.order_purchase_progress.audit3Progress.max = totalQty.toInt()
                  itemView.order_purchase_progress.audit3Progress.progress = totalQty.toInt()
                  itemView.order_purchase_progress.audit3Text.text =
                      BigDecimal.valueOf(currentQty).setScale(1, ROUND_HALF_UP).toPlainString()
                          .toString() + "/" + BigDecimal.valueOf(totalQty).setScale(
                          1,
                          ROUND_HALF_UP
                      ).toPlainString()
                  if (procurementItem.orderStatus > 2) {
                    itemView.order_purchase_progress.audit3Progress.progressDrawable =
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.progress_style
                        )
                  } else {
                    itemView.order_purchase_progress.audit3Progress.progressDrawable =
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.progress_style1
                        )
                  }
                }
              }
            }
          }
    }
  }

  /**
   * onItemClickListener gets the item and the position recorded at its last bind;
   * onActionClickListener gets only the item.
   */
  interface OnAdapterItemListener {
    fun onItemClickListener(value: ProcurementItem, position: Int)
    fun onActionClickListener(value: ProcurementItem )
  }
}
