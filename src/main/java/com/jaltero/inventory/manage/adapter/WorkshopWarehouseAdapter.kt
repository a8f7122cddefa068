/*
 * Lists workshop inventory as an expandable list: each WorkshopInventoryInfo is a section headed
 * by its warehouse name, and each InventoryItem under it is a child row with an order-type label,
 * bill number, procedure name and total quantity. The bind callbacks pass only positions; the
 * inner holders look up their data from the adapter through getSectionItem and getChildItem.
 */
package com.jaltero.inventory.manage.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltero.inventory.R
import com.jaltero.inventory.manage.model.InventoryItem
import com.jaltero.inventory.manage.model.WorkshopInventoryInfo
import com.jaltero.ncbase.utils.ncFormatDecimal
import com.jaltero.ncui.list.expandable.ExpandableAdapter
import kotlinx.android.synthetic.main.inventory_item_detail_warehouse_section.view.*
import kotlinx.android.synthetic.main.inventory_item_workshop_warehouse_child.view.*

class WorkshopWarehouseAdapter : ExpandableAdapter<WorkshopInventoryInfo, InventoryItem, WorkshopWarehouseAdapter.WorkSectionViewHolder, WorkshopWarehouseAdapter.WorkChildViewHolder>() {

    override fun onCreateSectionViewHolder(parent: ViewGroup, sectionViewType: Int): WorkSectionViewHolder {
        return WorkSectionViewHolder(parent)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, childViewType: Int): WorkChildViewHolder {
        return WorkChildViewHolder(parent)
    }

    override fun onBindSectionViewHolder(holder: WorkSectionViewHolder, sectionPosition: Int) {
        holder.update(sectionPosition)
    }

    override fun onBindChildViewHolder(holder: WorkChildViewHolder, sectionPosition: Int, childPosition: Int) {
        holder.update(sectionPosition, childPosition)
    }

    inner class WorkSectionViewHolder(parent: ViewGroup) :
            RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.inventory_item_detail_warehouse_section, parent, false)) {
        /**
         * The location field is hidden once at creation and never set visible here, so it stays
         * hidden across rebinding.
         */
        init {
            itemView.apply {
                tvLocation.visibility = View.GONE
            }
        }

        fun update(sectionPosition: Int) {
            val section = getSectionItem(sectionPosition)
            with(itemView) {
                tvWarehouse.text = section.warehouseName
            }
        }
    }

    inner class WorkChildViewHolder(parent: ViewGroup) :
            RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.inventory_item_workshop_warehouse_child, parent, false)) {
        fun update(sectionPosition: Int, childPosition: Int) {
            val child = getChildItem(sectionPosition, childPosition)
            itemView.apply {
                // productOccupy chooses between two fixed labels: the first when it is true, the
                // second otherwise.
                orderType.text = if (child.productOccupy) "按单" else "调拨"
                billNumber.text = child.billNumber
                procedureName.text = child.procedureName
                // With no inventoryUnit, the child's own unqualified and qualified quantities are
                // summed; otherwise the unit's pair is summed, so 7 qualified and 3 unqualified
                // show as 10.
                if (child.inventoryUnit == null) {
                    totalQuantity.text = child.run { unQualifiedQuantity.add(qualifiedQuantity) }.ncFormatDecimal()
                } else {
                    totalQuantity.text = child.inventoryUnit.run { qualifiedQuantity.add(unQualifiedQuantity) }.ncFormatDecimal()
                }
            }
        }
    }
}
