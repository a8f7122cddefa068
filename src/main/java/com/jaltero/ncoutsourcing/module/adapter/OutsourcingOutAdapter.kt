/*
 * Shows a single RecyclerView list of outsourcing procedures and materials, each under its own
 * section header, with a number input on every row. setData flattens both lists into typed rows.
 * The view holders write the entered quantities into two maps owned by the adapter, and callers
 * read those maps back with getProcedureOutParams and getMaterialOutParams. setData clears only
 * the rows, so quantities already entered stay in the maps when the data is reloaded. The row type
 * chooses both the holder that is created and the update that is run.
 */
package com.jaltero.ncoutsourcing.module.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.jaltero.ncoutsourcing.R
import com.jaltero.ncoutsourcing.module.entities.OutSourceMaterial
import com.jaltero.ncoutsourcing.module.entities.OutSourceProcedure
import com.jaltero.ncoutsourcing.module.entities.OutsourceOutParam
import com.jaltero.ncoutsourcing.utils.formatAttributesNew
import com.jaltero.ncui.input.NCNumberView
import java.math.BigDecimal

class OutsourcingOutAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Flattened rows in display order; each entity's type selects how its row is created and
     * bound.
     */
    private val listData = arrayListOf<OutsourceOutEntity>()
    private var productItemId: String? = null

    /**
     * Entered procedure quantities, keyed by procedure id; an entry exists only while its quantity
     * is above zero.
     */
    private val procedureParamsMap = hashMapOf<Long, OutsourceOutParam>()
    /**
     * Entered material quantities, keyed by material itemId; every change is stored, including
     * zero.
     */
    private val materialParamsMap = hashMapOf<String, OutsourceOutParam>()

    /**
     * A null or empty list adds neither its header nor its rows. For example, two procedures and
     * no materials give three rows: one header and two procedure rows.
     */
    fun setData(itemId: String?, procedures: List<OutSourceProcedure>?, materials: List<OutSourceMaterial>?) {
        productItemId = itemId
        listData.clear()
        if (procedures != null && procedures.isNotEmpty()) {
            listData.add(OutsourceOutEntity(2, "前置工序", null, null))
            procedures.forEach { listData.add(OutsourceOutEntity(0, null, it, null)) }
        }
        if (materials != null && materials.isNotEmpty()) {
            listData.add(OutsourceOutEntity(2, "用料名称", null, null))
            materials.forEach { listData.add(OutsourceOutEntity(1, null, null, it)) }
        }

        notifyDataSetChanged()
    }

    /**
     * Returns a new list built from the map values, in HashMap iteration order rather than list
     * order.
     */
    fun getProcedureOutParams(): List<OutsourceOutParam> {
        return procedureParamsMap.values.toMutableList()
    }

    fun getMaterialOutParams(): List<OutsourceOutParam> {
        return materialParamsMap.values.toMutableList()
    }

    /**
     * The types here must match the cases in onCreateViewHolder and onBindViewHolder, otherwise
     * the holder casts there fail.
     */
    override fun getItemViewType(position: Int): Int {
        return listData[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> (holder as OutsourceProcedureViewHolder).update(position)
            1 -> (holder as MaterialItemViewHolder).update(position)
            else -> {
                // Only type-2 header rows reach this branch, and setData always gives them a name.
                val name = listData[position].name!!
                (holder as SectionViewHolder).update(name)
            }
        }
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> OutsourceProcedureViewHolder(parent)
            1 -> MaterialItemViewHolder(parent)
            else -> SectionViewHolder(parent)
        }
    }

    // type: 0 = procedure row, 1 = material row, 2 = section header
    data class OutsourceOutEntity(
        var type: Int,
        var name: String?,
        var procedure: OutSourceProcedure?,
        var material: OutSourceMaterial?)

    /**
     * Declared inner so the holder can reach the adapter's context, row list and parameter maps.
     */
    inner class SectionViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.nco_material_list_section, parent, false)
    ) {
        fun update(name: String) {
            val view = itemView.findViewById<TextView>(R.id.section_name_text)
            view.text = name
        }
    }

    inner class OutsourceProcedureViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.nco_outsource_out_item1, parent, false)
    ) {
        var itemValue: OutSourceProcedure? = null

        init {
            // The listener is attached once per holder and reads itemValue when it fires, so it
            // acts on whichever row was bound last through update.
            itemView.findViewById<NCNumberView>(R.id.number_view).onChangeListener = {
                val param = procedureParamsMap[itemValue!!.procedure!!.id]
                if (param == null && it > 0.0) {
                    // The first positive value creates a parameter that carries productItemId and
                    // the procedure id.
                    procedureParamsMap[itemValue!!.procedure!!.id] = OutsourceOutParam(productItemId, BigDecimal.valueOf(it), itemValue!!.procedure!!.id)
                } else if (it > 0.0) {
                    // A later positive value replaces the quantity on the existing parameter in
                    // place.
                    param!!.quantity = BigDecimal.valueOf(it)
                } else {
                    // Zero or a negative value drops the entry, so that procedure is left out of
                    // getProcedureOutParams.
                    procedureParamsMap.remove(itemValue!!.procedure!!.id)
                }
            }
        }

        fun update(position: Int) {
            val listItem = listData[position]
            itemValue = listItem.procedure!!
            val view = itemView.findViewById<TextView>(R.id.name_text)
            view.text = itemValue!!.procedure!!.procedureName

            // Recycled holders reload the stored quantity, or show 0.0 when there is none, so a
            // value from another row is never shown.
            val param = procedureParamsMap[itemValue!!.procedure!!.id]
            if (param != null) {
                itemView.findViewById<NCNumberView>(R.id.number_view)
                        .setNumber(param.quantity!!.toDouble())
            } else {
                itemView.findViewById<NCNumberView>(R.id.number_view)
                        .setNumber(0.0)
            }
        }
    }

    inner class MaterialItemViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.nco_outsource_out_item2, parent, false)
    ) {
        var itemValue: OutSourceMaterial? = null

        init {
            // Bound through itemValue in the same way as the procedure holder, but keyed by
            // itemId.
            itemView.findViewById<NCNumberView>(R.id.material_number_view).onChangeListener = {
                val param = materialParamsMap[itemValue!!.itemId!!]
                if (param == null) {
                    // Unlike procedures, a material entry is created even for a zero value and is
                    // never removed.
                    materialParamsMap[itemValue!!.itemId!!] = OutsourceOutParam(itemValue!!.itemId, BigDecimal.valueOf(it), null)
                } else {
                    param.quantity = BigDecimal.valueOf(it)
                }
            }
        }

        fun update(position: Int) {
            val listItem = listData[position]
            itemValue = listItem.material!!
            val codeText = itemView.findViewById<TextView>(R.id.code_text)
            codeText.text = itemValue!!.item!!.code
            val nameText = itemView.findViewById<TextView>(R.id.material_name_text)
            nameText.text = itemValue!!.item!!.name
            val attributesText = itemView.findViewById<TextView>(R.id.attributes_text)
            // The attribute text is formatted with formatAttributesNew using the adapter's
            // context.
            attributesText.text = formatAttributesNew(context, itemValue!!.item!!.attributes)

            // Restores the saved quantity for this itemId when the holder is rebound, defaulting
            // to 0.0.
            val param = materialParamsMap[itemValue!!.itemId!!]
            if (param != null) {
                itemView.findViewById<NCNumberView>(R.id.material_number_view)
                        .setNumber(param.quantity!!.toDouble())
            } else {
                itemView.findViewById<NCNumberView>(R.id.material_number_view)
                        .setNumber(0.0)
            }
        }
    }
}
