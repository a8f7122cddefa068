/*
 * A bottom-sheet dialog that shows a list of materials and asks the user to confirm before going
 * on. show(items) copies the items into materialItems, puts their count in the title, refreshes
 * the inner adapter and opens the sheet. The adapter and its view holders read materialItems
 * directly by position, so that list is the state they share. "Go on" runs onGoOn and then
 * dismisses; "Cancel" only dismisses.
 */
package com.jaltero.modules.procurement.views

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.jaltero.modules.procurement.entities.ProcurementStockMaterialEntity
import com.jaltero.ncbase.utils.ncFormatDecimal
import com.jaltero.ncui.base.NCButton
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import com.jaltero.newcore.R

class StockMaterialDialog(context: Context, onGoOn: () -> Unit) : BottomSheetDialog(context) {

    /**
     * Only show(items) replaces this list, and it does so as a whole; the adapter's item count and
     * row binding both read it.
     */
    private val materialItems: MutableList<ProcurementStockMaterialEntity> = mutableListOf()
    private val adapter = StockMaterialAdapter()

    init {
        setContentView(R.layout.dialog_stock_material)

        findViewById<NCButton>(R.id.btnCancel)!!.setOnClickListener {
            dismiss()
        }
        findViewById<NCButton>(R.id.btnGoOn)!!.setOnClickListener {
            // onGoOn runs before dismiss(), so the callback runs while the dialog is still
            // showing.
            onGoOn()
            dismiss()
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)!!
        recyclerView.layoutManager = object : LinearLayoutManager(context) {
            // Sizes the list to at most five rows, based on the height of the first row
            override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
                if (childCount > 0) {
                    // childCount counts attached child views, not adapter items; with 8 children
                    // count is 5, and with 3 it is 3, so a short list shrinks to fit.
                    val count = if (childCount <= 5) childCount else 5
                    val view = recycler.getViewForPosition(0)
                    measureChild(view, widthSpec, heightSpec)
                    // Every row is assumed to be as tall as row 0; for example, a 48px first row
                    // and 7 children give 5 × 48 = 240px.
                    val height = (view?.measuredHeight ?: 0) * count
                    setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), height)

                    // Writing the height into layoutParams as well keeps the parent layout at the
                    // capped height, not only the measured size.
                    val params = findViewById<RecyclerView>(R.id.recyclerView)!!.layoutParams
                    params.height = height
                    findViewById<RecyclerView>(R.id.recyclerView)!!.layoutParams = params
                } else {
                    // Before any child exists, default measuring is used.
                    super.onMeasure(recycler, state, widthSpec, heightSpec)
                }

            }
        }
        findViewById<RecyclerView>(R.id.recyclerView)!!.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                .sizeResId(com.minovia.materials.R.dimen.divider)
                .colorResId(com.minovia.materials.R.color.divider)
                .build())

        findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = adapter
    }

    fun show(items: List<ProcurementStockMaterialEntity>?) {
        // Null or empty input does nothing: the sheet stays hidden and the previous list is kept.
        if (!(items.isNullOrEmpty())) {
            // Clearing before addAll replaces the old rows instead of appending to them.
            materialItems.clear()
            materialItems.addAll(items)
            findViewById<TextView>(R.id.tvTitle)!!.text = "当前有${items.size}个物料存在呆滞库存，是否继续采购？"
            // The adapter must be notified after the list changes, or it would keep drawing stale
            // rows.
            adapter.notifyDataSetChanged()
            show()
        }
    }


    inner class StockMaterialAdapter : RecyclerView.Adapter<StockMaterialAdapter.StockMaterialViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StockMaterialViewHolder {
            return StockMaterialViewHolder(parent)
        }

        override fun getItemCount(): Int {
            return materialItems.size
        }

        override fun onBindViewHolder(holder: StockMaterialViewHolder, position: Int) {
            holder.update(position)
        }


        /**
         * Being inner lets the holder reach materialItems and the dialog's context; inflating with
         * attachToRoot false gives the row the parent's layout params without adding it.
         */
        inner class StockMaterialViewHolder(parent: ViewGroup) :
                RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.procurement_stock_material_item, parent, false)) {
            fun update(position: Int) {
                val item = materialItems[position]
                itemView.findViewById<TextView>(R.id.tvCode)!!.text = item.itemCode
                itemView.findViewById<TextView>(R.id.tvName)!!.text = item.itemName
                itemView.findViewById<TextView>(R.id.tvQuantity)!!.text = item.quantity.ncFormatDecimal()
            }

        }
    }
}
