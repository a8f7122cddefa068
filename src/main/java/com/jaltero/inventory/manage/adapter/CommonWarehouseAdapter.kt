/*
 * Shows an item's stock in ordinary warehouses as an expandable list: NormalInventoryInfo
 * sections, each holding InventoryItem rows. getSectionItem and getChildItem come from
 * ExpandableAdapter. The bind callbacks only pass positions on to the holders, and the holders
 * look up their data themselves. A row with locked qualified stock shows a button that hands its
 * section and row to the action set through setOnLockDetailAction.
 */
package com.jaltero.inventory.manage.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltero.inventory.R
import com.jaltero.inventory.manage.model.InventoryItem
import com.jaltero.inventory.manage.model.NormalInventoryInfo
import com.jaltero.ncbase.utils.ncFormatDecimal
import com.jaltero.ncui.list.expandable.ExpandableAdapter
import kotlinx.android.synthetic.main.inventory_item_common_warehouse_child.view.*
import kotlinx.android.synthetic.main.inventory_item_detail_warehouse_section.view.*
import java.math.BigDecimal

/**
 * Stock of an item in the ordinary warehouses: a section per warehouse (and bin), a row per batch
 * with its quantity; a batch with locked stock offers the lock detail.
 */
class CommonWarehouseAdapter : ExpandableAdapter<NormalInventoryInfo, InventoryItem, CommonWarehouseAdapter.SectionViewHolder, CommonWarehouseAdapter.ChildViewHolder>() {
    /**
     * Stays null until setOnLockDetailAction is called, and until then a tap on the lock button
     * does nothing.
     */
    private var mLockDetailAction: ((NormalInventoryInfo, InventoryItem) -> Unit)? = null

    /**
     * Keeps one action, and a later call replaces it. Rows read the field only when tapped, so
     * setting it after binding still takes effect.
     */
    fun setOnLockDetailAction(action: (parent: NormalInventoryInfo, child: InventoryItem) -> Unit) {
        mLockDetailAction = action
    }

    override fun onCreateSectionViewHolder(parent: ViewGroup, sectionViewType: Int) = SectionViewHolder(parent)

    override fun onCreateChildViewHolder(parent: ViewGroup, childViewType: Int) = ChildViewHolder(parent)

    override fun onBindSectionViewHolder(holder: SectionViewHolder, sectionPosition: Int) {
        holder.update(sectionPosition)
    }

    override fun onBindChildViewHolder(holder: ChildViewHolder, sectionPosition: Int, childPosition: Int) {
        holder.update(sectionPosition, childPosition)
    }

    inner class SectionViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.inventory_item_detail_warehouse_section, parent, false)) {
        fun update(sectionPosition: Int) {
            val section = getSectionItem(sectionPosition)
            itemView.tvWarehouse.text = section.warehouseName
            // A blank or missing bin name hides the location line. VISIBLE is set again on the
            // other branch because a reused holder may have hidden it for an earlier section.
            if (section.warehouseBinName.isNullOrBlank()) {
                itemView.tvLocation.visibility = View.GONE
            } else {
                itemView.tvLocation.visibility = View.VISIBLE
                itemView.tvLocation.text = section.warehouseBinName
            }
        }
    }

    inner class ChildViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.inventory_item_common_warehouse_child, parent, false)) {
        fun update(sectionPosition: Int, childPosition: Int) {
            val section = getSectionItem(sectionPosition)
            val child = getChildItem(sectionPosition, childPosition)
            itemView.apply {
                batchNumber.text = child.batchNumber ?: ""
                // The total is qualified plus unqualified. With no inventory unit it uses the
                // row's own quantities and unit, otherwise those of inventoryUnit; for example, 5
                // qualified and 2 unqualified show a total of 7.
                if (child.inventoryUnit == null) {
                    totalQuantity.text = child.qualifiedQuantity.add(child.unQualifiedQuantity).ncFormatDecimal()
                    unitName.text = child.unitName
                } else {
                    totalQuantity.text = child.inventoryUnit.qualifiedQuantity.add(child.inventoryUnit.unQualifiedQuantity).ncFormatDecimal()
                    unitName.text = child.inventoryUnit.unitName
                }
                val locked = child.lockQualifiedQuantity
                // Only a positive lock shows the button. A null or zero lock hides it and drops
                // its listener, so a reused holder cannot fire the action for a row without locks.
                if (locked != null && locked > BigDecimal.ZERO) {
                    btnLockDetail.visibility = View.VISIBLE
                    btnLockDetail.text = resources.getString(R.string.inventory_locked_quantity, locked.ncFormatDecimal())
                    // section and child are captured when the row is bound, so a tap reports the
                    // row this holder was last bound to.
                    btnLockDetail.setOnClickListener { mLockDetailAction?.invoke(section, child) }
                } else {
                    btnLockDetail.visibility = View.GONE
                    btnLockDetail.setOnClickListener(null)
                }
            }
        }
    }
}

