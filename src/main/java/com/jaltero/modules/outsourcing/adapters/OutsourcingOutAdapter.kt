/*
 * Shows a flat list of section headers, procedure rows and material rows, and collects the
 * quantities the user enters on them. setData rebuilds the rows, and each row's type number (0
 * procedure, 1 material, 2 header) picks both the view holder to create and how it is bound.
 * Number changes are stored in two maps, keyed by procedure id and by material item id. These
 * entries outlive rebinding and later setData calls, and the two getters hand them back as out
 * params.
 */
package com.jaltero.modules.outsourcing.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.jaltero.formatAttributesNew
import com.jaltero.bean.OutSourceMaterial
import com.jaltero.bean.OutSourceProcedure
import com.jaltero.modules.outsourcing.entities.OutsourceOutParam
import com.jaltero.newcore.R
import com.jaltero.widgets.NumberView
import java.math.BigDecimal

class OutsourcingOutAdapter(private val context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    /**
     * Rows in display order; only the field matching each row's type is filled.
     */
    private val listData = mutableListOf<OutsourceOutEntity>()
    private val procedureParamsMap = HashMap<Long, OutsourceOutParam>() // 委外出库工序
    private val materialParamsMap = HashMap<String, OutsourceOutParam>() // 委外出库原料
    /**
     * Copied into each procedure param when that param is first created, so setData must run
     * before quantities are entered.
     */
    private var productItemId: String? = null

    /**
     * Example: two procedures and one material give header, procedure, procedure, header,
     * material, which is five rows; a null or empty list adds neither its header nor any rows.
     */
    fun setData(itemId: String?, procedures: List<OutSourceProcedure>?, materials: List<OutSourceMaterial>?) {
        productItemId = itemId
        listData.clear()
        if (procedures != null && procedures.isNotEmpty()) {
            listData.add(OutsourceOutEntity(2, name = "前置工序"))
            procedures.forEach {
                val entity = OutsourceOutEntity(0, procedure = it)
                listData.add(entity)
            }
        }
        if (materials != null && materials.isNotEmpty()) {
            listData.add(OutsourceOutEntity(2, name = "用料名称"))
            materials.forEach {
                val entity = OutsourceOutEntity(1, material = it)
                listData.add(entity)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Returned in HashMap iteration order, not in list order.
     */
    fun getProcedureOutParams(): List<OutsourceOutParam> {
        return procedureParamsMap.values.toList()
    }

    fun getMaterialOutParams(): List<OutsourceOutParam> {
        return materialParamsMap.values.toList()
    }

    /**
     * These type numbers must match the cases in onCreateViewHolder and onBindViewHolder.
     */
    override fun getItemViewType(position: Int) = listData[position].type

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> (holder as OutsourceProcedureViewHolder).update(position)
            1 -> (holder as MaterialItemViewHolder).update(position)
            else -> (holder as SectionViewHolder).update(listData[position].name!!)
        }
    }

    override fun getItemCount() = listData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> OutsourceProcedureViewHolder(parent)
            1 -> MaterialItemViewHolder(parent)
            else -> SectionViewHolder(parent)
        }
    }

    inner class OutsourceProcedureViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.outsource_out_item1, parent, false)) {
        private var itemValue: OutSourceProcedure? = null
        /**
         * The listener is attached once in init, so itemValue must be reset on every bind for it
         * to act on the row currently shown by this recycled holder.
         */
        fun update(position: Int) {
            this.itemValue = listData[position].procedure!!
            itemView.findViewById<TextView>(R.id.name_text).text = this.itemValue!!.procedure!!.procedureName
            // Restores any stored quantity so a recycled view shows this row's value, or 0 when
            // none was entered.
            val item = procedureParamsMap[this.itemValue!!.procedure!!.id]
            if (item != null) {
                itemView.findViewById<NumberView>(R.id.number_view).setNumber(item.quantity!!.toDouble())
            } else {
                itemView.findViewById<NumberView>(R.id.number_view).setNumber(0.0)
            }
        }

        init {
            // Positive quantities are stored per procedure id; zero or less drops the entry
            itemView.findViewById<NumberView>(R.id.number_view).setOnChangeListener { number ->
                val item = procedureParamsMap[this.itemValue!!.procedure!!.id]
                if (item == null && number > 0.0) {
                    val param = OutsourceOutParam(productItemId, BigDecimal.valueOf(number), this.itemValue!!.procedure!!.id)
                    procedureParamsMap[this.itemValue!!.procedure!!.id] = param
                } else if (number > 0.0) {
                    // Updated in place, so the map keeps one param per procedure id.
                    item!!.quantity = BigDecimal.valueOf(number)
                } else {
                    procedureParamsMap.remove(this.itemValue!!.procedure!!.id)
                }
            }
        }
    }

    inner class MaterialItemViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.outsource_out_item2, parent, false)) {
        private var itemValue: OutSourceMaterial? = null

        fun update(position: Int) {
            this.itemValue = listData[position].material!!
            itemView.findViewById<TextView>(R.id.code_text).text = itemValue!!.item!!.code
            itemView.findViewById<TextView>(R.id.material_name_text).text = itemValue!!.item!!.name
            itemView.findViewById<TextView>(R.id.attributes_text).text = formatAttributesNew(context, itemValue!!.item!!.attributes)
            // Material quantities are keyed by the item id string rather than by a numeric id.
            val item = materialParamsMap[itemValue!!.itemId!!]
            if (item != null) {
                itemView.findViewById<NumberView>(R.id.material_number_view).setNumber(item.quantity!!.toDouble())
            } else {
                itemView.findViewById<NumberView>(R.id.material_number_view).setNumber(0.0)
            }
        }

        init {
            // Unlike procedures, every value is stored, including zero or less. Entering 3 and
            // then 0 leaves a param with quantity 0 that is still returned by
            // getMaterialOutParams.
            itemView.findViewById<NumberView>(R.id.material_number_view).setOnChangeListener { number ->
                val item = materialParamsMap[itemValue!!.itemId!!]
                if (item == null) {
                    // The item id goes in the first argument where procedures pass productItemId,
                    // and the procedure id is null.
                    val param = OutsourceOutParam(itemValue!!.itemId, BigDecimal.valueOf(number), null)
                    materialParamsMap[itemValue!!.itemId!!] = param
                } else {
                    item.quantity = BigDecimal.valueOf(number)
                }
            }
        }
    }

    inner class SectionViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.material_list_section, parent, false)) {
        fun update(name: String) {
            itemView.findViewById<TextView>(R.id.section_name_text).text = name
        }
    }

    /**
     * type 2 rows must carry a name, since onBindViewHolder asserts it non-null.
     */
    data class OutsourceOutEntity(
        var type: Int,
        var name: String? = null,
        var procedure: OutSourceProcedure? = null,
        var material: OutSourceMaterial? = null
    )
}
