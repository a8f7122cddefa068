/*
 * Holds a flat list of ReturnMaterialItemBean rows; each row's type chooses its view holder and
 * which parts of the one shared layout show. Selection, quantities and over-limit flags live on
 * the beans. The adapter reports two derived states through its listeners: whether every material
 * row is checked, and whether confirming may be enabled. Both are pushed after setData; only the
 * button state is pushed after selectAll and after each quantity edit. The consume flag, fixed at
 * construction, chooses which limit applies and how the limit is labelled.
 */
package com.jaltero.modules.productiontask.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltero.modules.productiontask.entities.ReturnMaterialItemBean
import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.return_material_item.view.*

/**
 * Rows of the return and consume screens: section titles (type 0), procedures (type 1) and their
 * materials (type 2). Checking a procedure checks its materials; each material takes a quantity
 * up to what may be returned, or, when consuming, up to what remains.
 */
class ReturnMaterialAdapter(val context: Context, private val consume: Boolean = false) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var dataList = mutableListOf<ReturnMaterialItemBean>()
    var mSelctedAllListener: ((Boolean) -> Unit)? = null
    var mBtnStatusListener: ((Boolean) -> Unit)? = null

    fun setData(list: List<ReturnMaterialItemBean>) {
        // The caller's list is copied, so later changes to it do not reach the adapter.
        dataList = list.toMutableList()
        notifyDataSetChanged()
        mSelctedAllListener?.invoke(checkAllSelected())
        mBtnStatusListener?.invoke(checkSureBtnEnable())
    }

    // Returning uses the material's returnAbleQty, or 0.0 when the material or that quantity is
    // null; consuming uses the row's max.
    fun limitOf(row: ReturnMaterialItemBean): Double =
            if (consume) row.max else row.material?.returnAbleQty?.toDouble() ?: 0.0

    // With three material rows of which two are checked this is false; with no material rows it is
    // false too.
    fun checkAllSelected(): Boolean = dataList.any { it.type == 2 } && dataList.filter { it.type == 2 }.all { it.isSelected }

    /**
     * Confirming needs at least one checked material, and every checked one within its limit.
     */
    fun checkSureBtnEnable(): Boolean {
        val selected = dataList.filter { it.type == 2 && it.isSelected }
        // Checked quantities 2.0 and 0.0 disable the button, since a zero quantity counts like an
        // over-limit one.
        return selected.isNotEmpty() && selected.none { it.isOverRange || it.quantity <= 0.0 }
    }

    fun selectAll(selected: Boolean) {
        // Procedure and material rows are set, and title rows are left as they are; the select-all
        // listener is not called here.
        dataList.forEach { if (it.type != 0) it.isSelected = selected }
        notifyDataSetChanged()
        mBtnStatusListener?.invoke(checkSureBtnEnable())
    }

    override fun getItemViewType(position: Int): Int = dataList[position].type

    override fun getItemCount(): Int = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.return_material_item, parent, false)
        return when (viewType) {
            1 -> ProcedureViewHolder(view, this)
            2 -> MaterialViewHolder(view, this)
            else -> TitleViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = dataList[position]
        val v = holder.itemView
        // The position is stored on the row view at each bind, since holders move between
        // positions.
        v.tag = position
        v.cbSelect.visibility = if (row.type == 0) View.GONE else View.VISIBLE
        v.cbSelect.isChecked = row.isSelected
        v.tvName.textSize = if (row.type == 0) 16f else 14f
        v.quantityLayout.visibility = if (row.type == 2) View.VISIBLE else View.GONE
        when (holder) {
            is TitleViewHolder -> v.tvName.text = row.name ?: row.procedureName
            is ProcedureViewHolder -> {
                v.tvName.text = "${row.name ?: ""}  ${row.warehouseName ?: ""}"
                v.setOnClickListener(ProcedureViewHolderClickListener(holder))
            }
            is MaterialViewHolder -> {
                val material = row.material
                v.tvName.text = "${material?.itemName ?: ""}  ${material?.itemCode ?: ""}"
                v.tvLimit.text = "${if (consume) "可消耗" else "可退"}：${limitOf(row)}${material?.unitName ?: ""}"
                holder.bindQuantity(row)
                v.tvOverRange.visibility = if (row.isOverRange) View.VISIBLE else View.GONE
                v.setOnClickListener(MaterialViewHolderClickListener(holder))
            }
        }
        // The check box passes its taps to the row, whose listener flips the selection.
        v.cbSelect.setOnClickListener { v.performClick() }
    }

    class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class ProcedureViewHolder(view: View, val adapter: ReturnMaterialAdapter) : RecyclerView.ViewHolder(view)

    class MaterialViewHolder(view: View, val adapter: ReturnMaterialAdapter) : RecyclerView.ViewHolder(view) {
        private var row: ReturnMaterialItemBean? = null

        init {
            itemView.etQuantity.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    val current = row ?: return
                    // Blank or non-numeric text counts as 0.0.
                    current.quantity = s.toString().toDoubleOrNull() ?: 0.0
                    // A quantity equal to the limit is allowed: with a limit of 5.0, typing 5 is
                    // in range and 6 is over.
                    val over = current.quantity > adapter.limitOf(current)
                    // The flag and its view change only when the state flips; the button state is
                    // refreshed on every edit.
                    if (over != current.isOverRange) {
                        current.isOverRange = over
                        itemView.tvOverRange.visibility = if (over) View.VISIBLE else View.GONE
                    }
                    adapter.mBtnStatusListener?.invoke(adapter.checkSureBtnEnable())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        fun bindQuantity(item: ReturnMaterialItemBean) {
            // row is cleared while the text is set, because setText fires the watcher; with row
            // null, the watcher writes nothing into the previous bean or the new one.
            row = null
            itemView.etQuantity.setText(item.quantity.toString())
            row = item
        }
    }
}
