/*
 * Shows a material list in a RecyclerView. Each entry's type field decides both the holder that
 * onCreateViewHolder builds and the branch that onBindViewHolder takes, so the two mappings must
 * stay in step. Types 0 and 1 show a material row with its code, name, attributes, repair and
 * return changes, and qualified quantity. Every other type shows a section header with only a
 * name. Callers add rows with addAll, which refreshes the list.
 */
package com.jaltero.modules.procedure.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jaltero.procedure.formatAttributesNew
import com.jaltero.formatDecimal
import com.jaltero.procedure.formatNumberUnit
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.procedure.module.entities.ListMaterialEntity
import com.jaltero.newcore.R

class RemainMaterialAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Each adapter position indexes straight into this list; rows are only appended by addAll and
     * removed by clear.
     */
    private val listData = ArrayList<ListMaterialEntity>()

    fun addAll(list: List<ListMaterialEntity>) {
        listData.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Does not notify the RecyclerView, so the emptied list only shows once a later addAll calls
     * notifyDataSetChanged.
     */
    fun clear() {
        listData.clear()
    }

    override fun getItemViewType(position: Int): Int {
        // The entry's own type field is the view type: 0 and 1 mean a material row, and any other
        // value means a section header.
        return listData[position].type
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // A material row needs a non-null material and a section row needs a non-null name,
            // otherwise the !! throws.
            0, 1 -> {
                (holder as RemainMaterialViewHolder).update(position)
            }
            else -> {
                (holder as SectionViewHolder).update(listData[position].name!!)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0, 1
            -> RemainMaterialViewHolder(parent)
            else -> SectionViewHolder(parent)
        }
    }

    inner class SectionViewHolder(parent: ViewGroup?) :
        RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.material_list_section, parent, false)) {
        fun update(name: String) {
            itemView.findViewById<TextView>(R.id.section_name_text).text = name
        }
    }

    inner class RemainMaterialViewHolder(parent: ViewGroup?)
        : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_material3,
            parent,
            false)) {
        fun update(position: Int) {
            val material = listData[position].material!!
            itemView.findViewById<TextView>(R.id.code_text).text = material.item!!.code
            itemView.findViewById<TextView>(R.id.name_text).text = material.item!!.name
            // The attributes line appears only for a non-empty itemAttribute and is collapsed with
            // GONE otherwise, so an empty value takes no space.
            if (material.item!!.itemAttribute != null && !material.item!!.itemAttribute.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.attributes_text).setVisibility(View.VISIBLE)
                itemView.findViewById<TextView>(R.id.attributes_text).setText(formatAttributesNew(context, material.item!!.itemAttribute))
            } else itemView.findViewById<TextView>(R.id.attributes_text).setVisibility(View.GONE)


            // Both change labels are hidden first so a recycled view never keeps a label from an
            // earlier row; the checks below show them again only for positive amounts.
            itemView.findViewById<TextView>(R.id.inc_text).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.dec_text).visibility = View.GONE
            // A repair amount of 2 shows a "+" before 2 formatted to
            // SystemConfigHelper.lengthOfQuantity places, passed with the item's unit to
            // formatNumberUnit; zero, negative or null leaves the label hidden.
            if (material.unqualifiedQuantityRepair != null) {
                if (material.unqualifiedQuantityRepair!!.toDouble() > 0) {
                    itemView.findViewById<TextView>(R.id.inc_text).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.inc_text).setText(
                        formatNumberUnit(
                            "+${formatDecimal(material.unqualifiedQuantityRepair, SystemConfigHelper.lengthOfQuantity)}", material.item!!.unit!!
                    )
                )
                } else {
                    itemView.findViewById<TextView>(R.id.inc_text).visibility = View.GONE
                }
            } else {
                itemView.findViewById<TextView>(R.id.inc_text).visibility = View.GONE
            }
            // Mirrors the repair label with a "-" prefix for the return amount, under the same
            // positive-only rule.
            if (material.unqualifiedQuantityReturn != null) {
                if (material.unqualifiedQuantityReturn!!.toDouble() > 0) {
                    itemView.findViewById<TextView>(R.id.dec_text).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.dec_text).setText(
                        formatNumberUnit(
                            "-${formatDecimal(material.unqualifiedQuantityReturn, SystemConfigHelper.lengthOfQuantity)}", material.item!!.unit!!
                    )
                )
                } else {
                    itemView.findViewById<TextView>(R.id.dec_text).visibility = View.GONE
                }

            } else itemView.findViewById<TextView>(R.id.dec_text).visibility = View.GONE

            // The qualified quantity is shown on every material row, and binding throws if item or
            // unit is null.
            itemView.findViewById<TextView>(R.id.number_text).text = formatNumberUnit(formatDecimal(material.qualifiedQuantity, SystemConfigHelper.lengthOfQuantity), material.item!!.unit!!
        )
        }
    }

}
