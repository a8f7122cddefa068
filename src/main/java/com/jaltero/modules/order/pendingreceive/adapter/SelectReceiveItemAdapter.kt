/*
 * Binds pending receive lines into checkable rows and links selection to supplier. Checking a row
 * disables every row whose supplierId differs, and enableAllItems lifts that limit. Each bind
 * fills the order, product, quantity, unit and date views from the item. It then reattaches the
 * number-input and checkbox listeners after setting their values, so edits go straight into the
 * bound PendingReceiveItem and its CheckableData wrapper. Enabled flags live on the wrappers, so a
 * row's shade reflects them only after a rebind.
 */
package com.jaltero.modules.order.pendingreceive.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jaltero.helper.SystemConfigHelper
import com.jaltero.modules.order.pendingreceive.entities.PendingReceiveItem
import com.jaltero.ncbase.extensions.setFormatTime
import com.jaltero.ncbase.extensions.setNumberTextFollowConfig
import com.jaltero.ncbase.utils.ncFormatDecimal
import com.jaltero.ncui.adapters.CheckableData
import com.jaltero.ncui.adapters.CheckableSingleTypeAdapter
import com.jaltero.ncui.adapters.SingleTypeAdapter
import com.jaltero.ncui.base.NCCheckBox
import com.jaltero.ncui.extensions.setAttrsText
import com.jaltero.ncui.extensions.setImage
import com.jaltero.ncui.input.NCNumberView
import com.jaltero.newcore.R

import java.math.BigDecimal

class SelectReceiveItemAdapter(private val mCallback: SelectReceiveAdapterCallback) : CheckableSingleTypeAdapter<PendingReceiveItem>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleTypeAdapter<CheckableData<PendingReceiveItem>>.SingleTypeViewHolder<CheckableData<PendingReceiveItem>> {
        return SelectReceiveItemViewHolder(R.layout.item_select_receive_item, parent)
    }

    inner class SelectReceiveItemViewHolder(layoutId: Int, parent: ViewGroup) : SingleTypeAdapter<CheckableData<PendingReceiveItem>>.SingleTypeViewHolder<CheckableData<PendingReceiveItem>>(layoutId, parent) {
        override fun update(checkableData: CheckableData<PendingReceiveItem>) {
            val backend = checkableData.backend
            itemView.let {
                // Disabled items are covered by the shade view
                itemView.findViewById<View>(R.id.shadeView).visibility =
                        if(checkableData.enabled) View.GONE else View.VISIBLE
                //订单
                itemView.findViewById<TextView>(R.id.orderIdAndName).text = itemView.resources.getString(R.string.a_line_b, backend.orderNumber, backend.supplierName)
                //产品信息
                itemView.findViewById<TextView>(R.id.productCodeAndName).text = itemView.resources.getString(R.string.a_line_b,backend.product.code, backend.product.name)
                itemView.findViewById<TextView>(R.id.productAttrs).setAttrsText(backend.product.attributes)

                // When the config flag is off, the image view is hidden and setImage is never
                // called.
                if(SystemConfigHelper.showImageUrl) {
                    itemView.findViewById<ImageView>(R.id.productIv).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.productIv).setImage(backend.product.imageUrl)
                } else {
                    itemView.findViewById<ImageView>(R.id.productIv).visibility = View.GONE
                }

                //采购数量
                itemView.findViewById<TextView>(R.id.orderQuantity).setNumberTextFollowConfig(backend.purchaseQuantity)
                //申请数量
                itemView.findViewById<TextView>(R.id.requestQuantity).setNumberTextFollowConfig(backend.appliedQuantity)
                //申购数量单位
                val receiveUnit = backend.product.purchaseUnit?.let {
                    // Example: a purchaseUnit named "box" shows "box", while a null purchaseUnit
                    // or one with a null or empty name falls back to product.unit; both unit
                    // labels use this one value.
                    if( it.unitName.isNullOrEmpty().not()) return@let it.unitName
                    return@let backend.product.unit
                } ?: backend.product.unit
                itemView.findViewById<TextView>(R.id.requestQuantityUnit).text = receiveUnit
                //采购数量单位
                itemView.findViewById<TextView>(R.id.orderQuantityUnit).text = receiveUnit
                //入库日期
                itemView.findViewById<TextView>(R.id.receiverDate).setFormatTime(backend.deadLine)
                //入库数量
                itemView.findViewById<NCNumberView>(R.id.ncNumberView).doubleScale = SystemConfigHelper.lengthOfQuantity
                // Clearing the listener first keeps setNumber from firing a listener left by an
                // earlier binding of this recycled row, which would write into another item.
                itemView.findViewById<NCNumberView>(R.id.ncNumberView).onChangeListener = null
                itemView.findViewById<NCNumberView>(R.id.ncNumberView).setNumber(backend.currentAppliedQuantity.ncFormatDecimal().toDouble())
                // Edits go straight into the bound item through BigDecimal.valueOf, which uses the
                // Double's decimal string form, so 1.5 stays 1.5 rather than a long binary
                // expansion.
                itemView.findViewById<NCNumberView>(R.id.ncNumberView).onChangeListener = { number ->
                    backend.currentAppliedQuantity = BigDecimal.valueOf(number)
                }
                //选中的状态
                itemView.findViewById<NCCheckBox>(R.id.checkBox).setOnCheckedChangeListener(null)
                // The old listener is detached so that restoring isChecked does not rerun the
                // selection logic for this row.
                itemView.findViewById<NCCheckBox>(R.id.checkBox).isChecked = checkableData.selected
                itemView.findViewById<NCCheckBox>(R.id.checkBox).setOnCheckedChangeListener { _, isChecked ->
                    checkableData.selected = isChecked
                    if (isChecked) {
                        // Only checking narrows the list; unchecking leaves other rows' enabled
                        // flags as they are until enableAllItems is called.
                        disableItems(checkableData)
                    }
                }
            }
        }
    }

    /**
     * 将所有的item设置为可选状态
     */
    internal fun enableAllItems() {
        // Only the enabled flag changes; selected states are left untouched.
        for (i in 0 until itemCount) {
            val item = getItem(i)
            item.enabled = true
        }
        // RecyclerView rejects notifyDataSetChanged while it computes a layout, such as from a
        // listener fired during binding; the flags are still set and appear on the next rebind.
        if (!mRecyclerView!!.isComputingLayout) {
            notifyDataSetChanged()
        }
    }

    /**
     * 将supplierId不是selectedItem的都置为不可选
     */
    internal fun disableItems(selectedItem: CheckableData<PendingReceiveItem>) {
        for (i in 0 until itemCount) {
            val item = getItem(i)
            // Rows with the same supplierId, including the selected one, keep their current
            // enabled value rather than being set to true.
            if (selectedItem.backend.supplierId != item.backend.supplierId) {
                item.enabled = false
            }
        }
        if (!mRecyclerView!!.isComputingLayout) {
            notifyDataSetChanged()
        }
    }

}
