/*
 * Shows a list of inventory records as expandable RecyclerView rows. Each row shows the item's
 * name, code, qualified and unqualified quantities, attributes, units, category, a low-stock icon
 * and warehouse location tags. A view holder's update reads the record at its position and formats
 * quantities with the precision from the attached worker's systemConfig, so attachWorker must be
 * called before any row is bound. In select mode each row shows a checkbox. Clicking it adds or
 * removes the record in selectItems, and each bind re-checks the box from that list.
 */
package com.jaltero.modules.inventory.adapters

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.jaltero.activity.stock.AttrView
import com.jaltero.anim.ExpandableViewHoldersUtil
import com.jaltero.bean.Inventory
import com.jaltero.bean.WarehouseLocation
import com.jaltero.modules.inventory.workers.InventoryProductWorker
import com.jaltero.newcore.R
import com.jaltero.util.DataFormatUtil
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import com.jaltero.util.DPUtil

class InventoryProductAdapter(private val context: Context) : RecyclerView.Adapter<InventoryProductAdapter.InventoryViewHolder>() {
    /**
     * Rows in display order; addAll appends to it and redraws every row.
     */
    private val listData = arrayListOf<Inventory>()
    /**
     * Records whose checkbox is ticked. Membership is tested with Inventory equality, so these
     * survive rebinding and holder reuse.
     */
    private val selectItems = arrayListOf<Inventory>()
    private var productWorker: InventoryProductWorker? = null
    /**
     * Only controls checkbox visibility; turning it off leaves selectItems unchanged.
     */
    private var selectMode = false
    private val keepOne = ExpandableViewHoldersUtil.KeepOneH<InventoryViewHolder>()
    fun addAll(items: List<Inventory>) {
        listData.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Does not notify the view, so the old rows stay on screen until the next
     * notifyDataSetChanged, such as the one in addAll.
     */
    fun clear() {
        listData.clear()
    }

    fun attachWorker(productWorker: InventoryProductWorker) {
        this.productWorker = productWorker
    }

    /**
     * Rebinds all rows so every checkbox appears or disappears at once.
     */
    fun setSelectMode(select: Boolean) {
        selectMode = select
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: InventoryViewHolder, position: Int) {
        holder.update(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InventoryViewHolder {
        return InventoryViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    inner class InventoryViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_manage_stock, parent, false)), ExpandableViewHoldersUtil.Expandable {
        private var itemPosition: Int? = null
        private var itemValue: Inventory? = null
        /**
         * Backing list shared with tagAdapter; update refills it, and the flow layout reads it
         * after notifyDataChanged.
         */
        private val locations = arrayListOf<WarehouseLocation>()
        // Shows each warehouse location as a small bordered tag
        private val tagAdapter: TagAdapter<WarehouseLocation> = object : TagAdapter<WarehouseLocation>(locations) {
            override fun getView(parent: FlowLayout?, position: Int, t: WarehouseLocation?): View {
                val textView = TextView(context)
                textView.setBackgroundResource(R.drawable.line_rect_corner)
                textView.text = t!!.name
                // Tags get 6dp horizontal and 2dp vertical padding.
                val p = DPUtil.dpToPx(6, context)
                val pVer = DPUtil.dpToPx(2, context)
                textView.setPadding(p, pVer, p, pVer)
                textView.gravity = Gravity.CENTER
                textView.textSize = 12f
                textView.setTextColor(ContextCompat.getColor(context, R.color.secondary_text))
                return textView
            }
        }

        /**
         * The section the expand helper shows or hides; it is looked up on each access rather than
         * cached.
         */
        override val expandView: View
            get() = itemView.findViewById<LinearLayout>(R.id.stock_layout)

        /**
         * Sets every view and both branches of each visibility choice, because a holder is reused
         * for other records and would otherwise keep old values.
         */
        fun update(position: Int) {
            itemPosition = position
            itemValue = listData[position]
            // Cleared first so a reused holder drops the previous record's tags; refilled below
            // only when this record has locations.
            locations.clear()
            itemView.findViewById<TextView>(R.id.item_title).text = itemValue!!.item!!.name
            itemView.findViewById<TextView>(R.id.item_no).text = itemValue!!.item!!.code
            // A negative qualified quantity shows in red; zero or more shows in green.
            if (itemValue!!.qualified_quantity!!.toDouble() < 0) {
                itemView.findViewById<TextView>(R.id.item_qualified).setTextColor(ContextCompat.getColor(context, R.color.text_red))
            } else {
                itemView.findViewById<TextView>(R.id.item_qualified).setTextColor(ContextCompat.getColor(context, R.color.text_green))
            }
            // Decimal places come from the worker's length_of_quantity; binding fails if
            // attachWorker was never called.
            itemView.findViewById<TextView>(R.id.item_qualified).text = DataFormatUtil.formatDecimal(itemValue!!.qualified_quantity!!, productWorker!!.systemConfig!!.length_of_quantity)
            itemView.findViewById<TextView>(R.id.item_unqualified).text = DataFormatUtil.formatDecimal(itemValue!!.unqualified_quantity!!, productWorker!!.systemConfig!!.length_of_quantity)
            if (!itemValue!!.item!!.attributes!!.isEmpty()) {
                itemView.findViewById<LinearLayout>(R.id.attrs_layout).visibility = View.VISIBLE
                // The container is rebuilt from scratch each bind: one leading divider, then an
                // attribute view plus a divider per key. For example, two attributes give line, A,
                // line, B, line.
                itemView.findViewById<LinearLayout>(R.id.attrs_container).removeAllViews()
                val lineV = View(context)
                lineV.layoutParams = LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT)
                lineV.setBackgroundResource(R.color.line)
                itemView.findViewById<LinearLayout>(R.id.attrs_container).addView(lineV)
                for (attrK in itemValue!!.item!!.attributes!!.keys) {
                    val aView = AttrView(context)
                    aView.setData(attrK, itemValue!!.item!!.attributes!![attrK])
                    itemView.findViewById<LinearLayout>(R.id.attrs_container).addView(aView)
                    val lineV1 = View(context)
                    lineV1.layoutParams = LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT)
                    lineV1.setBackgroundResource(R.color.line)
                    itemView.findViewById<LinearLayout>(R.id.attrs_container).addView(lineV1)
                }
            } else {
                itemView.findViewById<LinearLayout>(R.id.attrs_layout).visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.unit).text = itemValue!!.item!!.unit
            itemView.findViewById<TextView>(R.id.unit1).text = itemValue!!.item!!.unit
            if (selectMode) {
                itemView.findViewById<CheckBox>(R.id.item_check).visibility = View.VISIBLE
            } else {
                itemView.findViewById<CheckBox>(R.id.item_check).visibility = View.GONE
            }
            // Restores the tick from selectItems so recycled rows show the right state.
            itemView.findViewById<CheckBox>(R.id.item_check).isChecked = selectItems.contains(itemValue!!)

            if (itemValue!!.item!!.category.isNullOrBlank()) {
                itemView.findViewById<TextView>(R.id.item_category).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.item_category).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.item_category).text = "[" + itemValue!!.item!!.category + "]"
            }
            // The icon shows when the alert threshold is at least the qualified quantity. With
            // alert 10, a qualified quantity of 10 shows it and 11 hides it.
            if (itemValue!!.alert!! >= itemValue!!.qualified_quantity!!) {
                itemView.findViewById<ImageView>(R.id.item_warn).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.item_warn).visibility = View.GONE
            }

            // Second-unit quantities appear only when inventory_unit has a non-blank name
            // different from the item's unit. If the names match, the block would repeat the first
            // line.
            if (itemValue!!.inventory_unit != null && !itemValue!!.inventory_unit!!.unit_name.isNullOrBlank() &&
                    itemValue!!.inventory_unit!!.unit_name != itemValue!!.item!!.unit) {
                itemView.findViewById<RelativeLayout>(R.id.multi_unit_view).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.item_inventory_qualified).text = DataFormatUtil.formatDecimal(itemValue!!.inventory_unit!!.qualified_quantity, productWorker!!.systemConfig!!.length_of_quantity)
                itemView.findViewById<TextView>(R.id.item_inventory_unqualified).text = DataFormatUtil.formatDecimal(itemValue!!.inventory_unit!!.unqualified_quantity, productWorker!!.systemConfig!!.length_of_quantity)
                itemView.findViewById<TextView>(R.id.unit3).text = itemValue!!.inventory_unit!!.unit_name
                itemView.findViewById<TextView>(R.id.unit4).text = itemValue!!.inventory_unit!!.unit_name
            } else {
                itemView.findViewById<RelativeLayout>(R.id.multi_unit_view).visibility = View.GONE
            }

            if (itemValue!!.warehouseLocations != null && !itemValue!!.warehouseLocations!!.isEmpty()) {
                locations.addAll(itemValue!!.warehouseLocations!!)
                itemView.findViewById<TagFlowLayout>(R.id.flow_layout).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TagFlowLayout>(R.id.flow_layout).visibility = View.GONE
            }
            // Called even when locations is empty, so the flow layout drops tags left from a
            // previous record.
            tagAdapter.notifyDataChanged()
        }

        init {
            // Attached once per holder; later changes flow through the shared locations list.
            itemView.findViewById<TagFlowLayout>(R.id.flow_layout).adapter = tagAdapter
            itemView.findViewById<CheckBox>(R.id.item_check).setOnClickListener { v ->
                val item = itemValue ?: return@setOnClickListener
                if ((v as CheckBox).isChecked) {
                    // The contains check keeps each record in the list at most once.
                    if (!selectItems.contains(item)) selectItems.add(item)
                } else {
                    selectItems.remove(item)
                }
            }
        }
    }
}
