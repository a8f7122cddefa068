/*
 * Shows a confirmation list of products, each with its inventory details, above a free-text
 * comments field. A caller passes the products to setItems, which stores the list and tells
 * ProductAdapter to rebind every row. The adapter inflates one row per product and hands that
 * product to ProductViewHolder.update, which fills in the texts, the attribute strip and the
 * warehouse-location tags. getComments reads the text field whenever it is called, independent of
 * the list.
 */
package com.jaltero.inventory.manage.view

import android.content.Context
import android.support.design.widget.TextInputEditText
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.jaltero.inventory.R
import com.jaltero.inventory.manage.model.ProductInventoryInfo
import com.jaltero.inventory.manage.model.WarehouseLocation
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class InoutConfirmView : FrameLayout {

    /**
     * Stays null until setItems runs. getItemCount then reports 0, so the !! in onBindViewHolder
     * is never reached before items exist.
     */
    private var mItems: List<ProductInventoryInfo>? = null
    private val mAdapter: ProductAdapter

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.md_inventory_dialog_inout_confirm, this)
        findViewById<RecyclerView>(R.id.recycler_list).layoutManager = LinearLayoutManager(context)
        // Puts a thin divider between rows, sized and coloured from the divider resources.
        findViewById<RecyclerView>(R.id.recycler_list).addItemDecoration(HorizontalDividerItemDecoration
                .Builder(context)
                .sizeResId(R.dimen.divider)
                .colorResId(R.color.divider)
                .build())
        mAdapter = ProductAdapter()
        findViewById<RecyclerView>(R.id.recycler_list).adapter = mAdapter
    }

    fun getComments(): String {
        return findViewById<TextInputEditText>(R.id.edit).text.toString()
    }

    fun setItems(items: List<ProductInventoryInfo>) {
        mItems = items
        // Full refresh with no per-item diffing, so every visible row is bound again.
        mAdapter.notifyDataSetChanged()
    }

    inner class ProductAdapter : RecyclerView.Adapter<ProductViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.md_inventory_item_confirm_stock, parent, false)
            return ProductViewHolder(view)
        }

        override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
            // Safe to dereference only because getItemCount is 0 while mItems is null.
            holder.update(mItems!![position])
        }

        override fun getItemCount(): Int {
            return mItems?.size ?: 0
        }
    }

    /**
     * Each holder owns its own locations list and tag adapter, so a recycled row never shares tags
     * with another row.
     */
    inner class ProductViewHolder : RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView) {
            // Kotlin runs property initializers before a secondary constructor body, so
            // locationsAdapter already exists here even though it is declared further down.
            itemView.findViewById<TagFlowLayout>(R.id.viewFlowLayout).adapter = locationsAdapter
        }

        private var mValue: ProductInventoryInfo? = null

        /**
         * Backing list handed to the tag adapter. update clears and refills it in place, and the
         * adapter then picks up the new contents on notifyDataChanged.
         */
        private val locations = java.util.ArrayList<WarehouseLocation>()

        var locationsAdapter: TagAdapter<WarehouseLocation> = object : TagAdapter<WarehouseLocation>(locations) {
            // Builds a new pill-shaped TextView for each location, with dp6 horizontal and dp2
            // vertical padding, centred 12sp text and the secondary text colour.
            override fun getView(parent: FlowLayout, position: Int, warehouseLocation: WarehouseLocation): View {
                return TextView(this@InoutConfirmView.context).apply {
                    setBackgroundResource(R.drawable.line_rect_corner)
                    text = warehouseLocation.name
                    val h = this@InoutConfirmView.resources.getDimension(R.dimen.dp6).toInt()
                    val v = this@InoutConfirmView.resources.getDimension(R.dimen.dp2).toInt()
                    setPadding(h, v, h, v)
                    gravity = Gravity.CENTER
                    textSize = 12F
                    setTextColor(ContextCompat.getColor(this@InoutConfirmView.context, R.color.secondary_text))
                }
            }
        }

        fun update(value: ProductInventoryInfo) {
            mValue = value
            // Cleared first so a recycled row cannot keep the previous product's locations when
            // the new product has none.
            locations.clear()

            val product = value.product
            itemView.findViewById<TextView>(R.id.tvItemTitle).text = product.name
            itemView.findViewById<TextView>(R.id.tvItemCode).text = product.code

            // For example, 12.500 shows as "12.5" and 100.00 shows as "100" rather than "1E+2". A
            // null inventory leaves the field without text.
            itemView.findViewById<TextView>(R.id.tvItemNumber).text =
                    product.inventory?.stripTrailingZeros()?.toPlainString()
            // The strip is rebuilt from scratch on every bind: one leading 1px divider, then an
            // AttrView and a divider for each key. Two attributes therefore give five children.
            if (product.attributes.isNotEmpty()) {
                itemView.findViewById<LinearLayout>(R.id.viewAttrsLayout).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.viewAttrsContainer).removeAllViews()
                itemView.findViewById<LinearLayout>(R.id.viewAttrsContainer).addView(
                        View(context).apply {
                            layoutParams = LinearLayout.LayoutParams(1,
                                    LinearLayout.LayoutParams.MATCH_PARENT)
                            setBackgroundResource(R.color.divider)
                        })
                for (key in product.attributes.keys) {
                    itemView.findViewById<LinearLayout>(R.id.viewAttrsContainer).addView(
                            AttrView(context).apply {
                                // A key whose value is missing is shown with empty text.
                                setData(key, product.attributes[key] ?: "")
                            })
                    itemView.findViewById<LinearLayout>(R.id.viewAttrsContainer).addView(
                            View(context).apply {
                                layoutParams = LinearLayout.LayoutParams(1,
                                        LinearLayout.LayoutParams.MATCH_PARENT)
                                setBackgroundResource(R.color.divider)
                            })
                }
            } else {
                itemView.findViewById<LinearLayout>(R.id.viewAttrsLayout).visibility = View.GONE
            }

            itemView.findViewById<TextView>(R.id.tvUnit).text = product.unit
            // Tags are shown only for a non-null, non-empty list. Otherwise the flow layout is
            // hidden.
            if (value.warehouseLocations != null && value.warehouseLocations!!.isNotEmpty()) {
                locations.addAll(value.warehouseLocations!!)
                itemView.findViewById<TagFlowLayout>(R.id.viewFlowLayout).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TagFlowLayout>(R.id.viewFlowLayout).visibility = View.GONE
            }
            // Runs in both branches so the tag layout drops any tags from an earlier binding.
            locationsAdapter.notifyDataChanged()

        }
    }

}
