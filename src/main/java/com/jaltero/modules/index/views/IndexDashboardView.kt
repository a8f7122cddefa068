/*
 * Shows dashboard entries as a grid of icon tiles and reports taps on them. Every constructor
 * inflates the same layout into the view itself. After that, initDashboard fills the grid, or
 * showEmpty replaces it with the empty text; both calls hide the loading indicator. Taps go to
 * onDashboardItemClick, which the caller sets.
 */
package com.jaltero.modules.index.views

import android.content.Context
import android.support.v7.widget.GridLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.jaltero.modules.index.entitties.DashboardEntity
import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.index_dashboard_view.view.*

class IndexDashboardView : FrameLayout {

    constructor(context: Context?) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.index_dashboard_view, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.index_dashboard_view, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.index_dashboard_view, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        LayoutInflater.from(getContext()).inflate(R.layout.index_dashboard_view, this)
    }

    // The callback is read when a tile is tapped, not when it is built, so it may be set before or
    // after initDashboard.
    var onDashboardItemClick: ((DashboardEntity) -> Unit)? =null

    fun initDashboard(items: List<DashboardEntity>) {
        // Clearing first lets initDashboard run again without stacking old tiles on new ones.
        gridLayout.removeAllViews()
        gridLayout.visibility = View.VISIBLE
        gridLoading.visibility = View.GONE
        tvEmpty.visibility = View.GONE
        items.forEachIndexed { index, item ->
            val view = LayoutInflater.from(context).inflate(R.layout.index_menu_item, null)

            val itemText = view.findViewById<TextView>(R.id.itemText)
            itemText.text = item.name
            // A null alias or one not listed below leaves the icon as the item layout defines it.
            item.alias?.let {
                when (it) {
                    "po_stat" -> view.findViewById<ImageView>(R.id.itemIcon).setImageResource(R.mipmap.ic_dashboard_procurement_2)
                    "inventory_analysis_stat" -> view.findViewById<ImageView>(R.id.itemIcon).setImageResource(R.mipmap.ic_dashboard_inventory_2)
                    "quality_report_stat" -> view.findViewById<ImageView>(R.id.itemIcon).setImageResource(R.mipmap.ic_dashboard_quality_2)
                    "daily_production_stat" -> view.findViewById<ImageView>(R.id.itemIcon).setImageResource(R.mipmap.ic_dashboard_dairy_2)
                    "order_stat" -> view.findViewById<ImageView>(R.id.itemIcon).setImageResource(R.mipmap.ic_dashboard_order_2)
                    "production_stat" -> view.findViewById<ImageView>(R.id.itemIcon).setImageResource(R.mipmap.ic_dashboard_production_2)
                }
            }
            view.setOnClickListener { onDashboardItemClick?.invoke(item) }
            // four items per row
            val rowSpec = GridLayout.spec(index / 4, 1f)
            // Index 5 lands in row 1, column 1, and index 3 in row 0, column 3; the 1f weights
            // share spare width and height among the cells.
            val columnSpec = GridLayout.spec(index % 4, 1f)
            val layoutParams = GridLayout.LayoutParams(rowSpec, columnSpec)
            gridLayout.addView(view, layoutParams)
        }
    }

    // Tiles already added stay in the grid and are only hidden along with it.
    fun showEmpty() {
        gridLoading.visibility = View.GONE
        tvEmpty.visibility = View.VISIBLE
        gridLayout.visibility = View.GONE

    }
}
