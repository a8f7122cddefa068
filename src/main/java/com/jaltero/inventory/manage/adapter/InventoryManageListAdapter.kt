/*
 * Holds the inventory list's rows in mData and draws each ProductInventoryInfo into a list item.
 * clear and addAll change the list and redraw all of it. The activity clears on a first page and
 * appends later pages with addAll. subscribe stores the tap handler and returns the adapter for
 * chaining. Each holder keeps the value it last bound, so a tap reports the row that is shown now.
 */
package com.jaltero.inventory.manage.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltero.inventory.R
import com.jaltero.inventory.manage.model.ProductInventoryInfo
import com.jaltero.ncbase.utils.ncFormatDecimal
import com.jaltero.ncui.extensions.setAttrsText
import com.minovia.nccomponents.image.setImage
import kotlinx.android.synthetic.main.inventory_item_manage_list.view.*
import java.math.BigDecimal

/**
 * Inventory list rows: picture, code and name, specs, and the total stock (qualified plus
 * unqualified) in the inventory unit when the material has one, else in its own unit. A tap hands
 * the row's data to the subscriber.
 */
class InventoryManageListAdapter : RecyclerView.Adapter<InventoryManageListAdapter.ViewHolder>() {
    private val mData = mutableListOf<ProductInventoryInfo>()
    /**
     * Stays null until subscribe is called, and until then taps are ignored.
     */
    private var mOnClick: ((ProductInventoryInfo) -> Unit)? = null

    fun subscribe(onClick: (ProductInventoryInfo) -> Unit): InventoryManageListAdapter {
        mOnClick = onClick
        return this
    }

    fun clear() {
        mData.clear()
        notifyDataSetChanged()
    }

    fun addAll(list: List<ProductInventoryInfo>?) {
        // A null or empty list adds nothing but still triggers a redraw.
        if (!list.isNullOrEmpty()) mData.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * A position outside 0 until getItemCount throws, as the list index does.
     */
    fun getItem(position: Int): ProductInventoryInfo = mData[position]

    override fun getItemCount() = mData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.update(mData[position])
    }

    inner class ViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.inventory_item_manage_list, parent, false)) {
        private var mValue: ProductInventoryInfo? = null

        init {
            // The listener is set once per holder and reads mValue at tap time. update refreshes
            // mValue on each bind, so a tap before the first bind does nothing.
            itemView.setOnClickListener { mValue?.let { mOnClick?.invoke(it) } }
        }

        fun update(value: ProductInventoryInfo) {
            mValue = value
            val product = value.product
            itemView.apply {
                image.setImage(product.imageUrl)
                productCodeAndName.text = resources.getString(R.string.product_code_name, product.code, product.name)
                productSpec.setAttrsText(product.attributes)
                val unit = value.inventoryUnit
                // With no inventory unit, the row shows the summed qualified and unqualified
                // quantity in the product's unit. Otherwise it shows the sum held in the inventory
                // unit, in that unit's name.
                if (unit == null) {
                    inventoryQuantity.text = value.qualifiedQuantity.add(value.unQualifiedQuantity).ncFormatDecimal()
                    inventoryUnitName.text = product.unit
                } else {
                    inventoryQuantity.text = unit.qualifiedQuantity.add(unit.unQualifiedQuantity).ncFormatDecimal()
                    inventoryUnitName.text = unit.unitName
                }
                // The bad-stock label checks the top-level unqualified quantity even when the
                // total is shown in the inventory unit, and any amount above zero shows it.
                badLabel.visibility = if (value.unQualifiedQuantity > BigDecimal.ZERO) View.VISIBLE else View.GONE
                dullLabel.visibility = if (value.isOverStock) View.VISIBLE else View.GONE
            }
        }
    }
}
