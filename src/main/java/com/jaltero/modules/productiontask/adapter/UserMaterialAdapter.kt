/*
 * Lists CustomProductionInfo rows, appended page by page, each showing name, code and formatted
 * attributes with a check box and a quantity field. The field writes its parsed value straight
 * into the bound bean. After each row tap the check box is redrawn from the bean's isChecked, so
 * the public dataList holds every choice.
 */
package com.jaltero.modules.productiontask.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltero.modules.productiontask.entities.CustomProductionInfo
import com.jaltero.ncoutsourcing.utils.formatAttributes
import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.user_material_item.view.*

/**
 * Products offered for a bill's BOM. A tap checks a product; each checked product goes in with the
 * quantity typed on its row.
 */
class UserMaterialAdapter(val context: Context) : RecyclerView.Adapter<UserMaterialAdapter.MaterialHolder>() {

    val dataList = mutableListOf<CustomProductionInfo>()

    fun clear() {
        dataList.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends one page.
     */
    fun setData(list: List<CustomProductionInfo>) {
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaterialHolder =
            MaterialHolder(LayoutInflater.from(context).inflate(R.layout.user_material_item, parent, false))

    override fun onBindViewHolder(holder: MaterialHolder, position: Int) {
        val info = dataList[position]
        val v = holder.itemView
        // The row's position is stored on the view at each bind.
        v.tag = position
        v.tvName.text = "${info.sourceData.name ?: ""}  ${info.sourceData.code ?: ""}"
        v.tvAttributes.text = formatAttributes(info.sourceData.attributes)
        holder.bind(info)
        v.cbSelect.isChecked = info.isChecked
        v.setOnClickListener {
            // A new UserMaterialItemClickListener is built around this adapter on each tap;
            // afterwards the box is set from isChecked as that call left it.
            UserMaterialItemClickListener(this).onClick(it)
            v.cbSelect.isChecked = info.isChecked
        }
        v.cbSelect.setOnClickListener { v.performClick() }
    }

    class MaterialHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var info: CustomProductionInfo? = null

        init {
            itemView.etQuantity.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Blank or non-numeric text stores 0.0.
                    info?.quantity = s.toString().toDoubleOrNull() ?: 0.0
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        fun bind(item: CustomProductionInfo) {
            // info is null while the text is set, so the watcher does not write the shown text
            // back into any bean; a quantity of 0 or less shows an empty field.
            info = null
            itemView.etQuantity.setText(if (item.quantity > 0) item.quantity.toString() else "")
            info = item
        }
    }
}
