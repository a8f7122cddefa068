/*
 * Shows material rows and section headers, and tracks how much of each material will be consumed.
 * Quantities are kept in two maps keyed by itemId: one for set items (materialType 1) and one for
 * bulk material (everything else). addAll seeds the set map from totalQuantity, which must
 * therefore be assigned before it. Each row's NumberView writes edits back into the matching map,
 * and binding a row reads its stored value back. getCostMaterialParams joins both maps into the
 * list that is handed on.
 */
package com.jaltero.modules.procedure.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jaltero.bean.RequireMaterialItem
import com.jaltero.formatAttributesNew
import com.jaltero.formatDouble
import com.jaltero.formatNumberText
import com.jaltero.modules.procedure.entities.CostMaterialParam
import com.jaltero.modules.procedure.entities.ListMaterialEntity
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import com.jaltero.widgets.NumberView
import java.math.BigDecimal

class ManualMaterialAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>()  {
    /**
     * Planned total that each material's bomNum is multiplied by. While it is null, seeded
     * quantities and difference targets fall back to zero.
     */
    var totalQuantity: BigDecimal? = null
    /**
     * Rows in display order. The type field of each entry selects a material row (0 or 1) or a
     * section header (any other value).
     */
    private val listData = ArrayList<ListMaterialEntity>()
    // 齐套件
    private val setMaterialMap = HashMap<String, CostMaterialParam>()
    // 散料
    private val bulkMaterialMap = HashMap<String, CostMaterialParam>()

    /**
     * Appends rows, then rebuilds the set map from every type-0 row in the whole list. Example:
     * totalQuantity 10 and bomNum 2 give 20; with qualifiedQuantity 15 the seeded qty is 15. A
     * missing bomNum counts as 1. Any bulk entries already in the map are kept.
     */
    fun addAll(list: List<ListMaterialEntity>) {
        listData.addAll(list)
        setMaterialMap.clear()
        // 列表项类型 0 为齐套件
        listData
                .filter { it.type == 0 }
                .forEach {
                    val bomNum = it.material?.bomNum ?: BigDecimal.ONE
                    val totalQty = totalQuantity ?. multiply(bomNum) ?: BigDecimal.ZERO
                    // 消耗数量大于齐套余料时，消耗数量 = 齐套余料
                    val qty = if (totalQty > it.material?.qualifiedQuantity) {
                        it.material?.qualifiedQuantity
                    } else {
                        totalQty
                    }
                    setMaterialMap[it.material!!.itemId!!] = CostMaterialParam(it.material!!.itemId, qty, it.material!!.materialType)
                }
        notifyDataSetChanged()
    }

    /**
     * Empties only the row list. Both quantity maps are left as they are, and no notify call is
     * made.
     */
    fun clear() {
        listData.clear()
    }

    /**
     * Set entries come first, followed by bulk entries. Within each group the order follows
     * HashMap iteration, not the row order.
     */
    fun getCostMaterialParams(): ArrayList<CostMaterialParam> {
        val costMaterialParams = ArrayList<CostMaterialParam>(setMaterialMap.values)
        costMaterialParams.addAll(bulkMaterialMap.values)
        return costMaterialParams
    }

    /**
     * The type must be non-null. It doubles as the view type, so rows of type 0 and 1 share one
     * holder.
     */
    override fun getItemViewType(position: Int): Int {
        return listData[position].type!!
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when(getItemViewType(position)) {
            0, 1 -> (viewHolder as ManualMaterialViewHolder).update(position)
            else -> (viewHolder as SectionViewHolder).update(listData[position].name!!)
        }
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            0, 1 -> ManualMaterialViewHolder(parent)
            else -> SectionViewHolder(parent)
        }
    }

    /**
     * Header row that shows only the entry's name, which must be non-null.
     */
    inner class SectionViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.material_list_section, parent, false)) {
        fun update(name: String) {
            itemView.findViewById<TextView>(R.id.section_name_text).text = name
        }
    }

    /**
     * Holds one material row. Because holders are recycled, itemMaterial is replaced on every
     * bind, and the listener always acts on the row currently bound.
     */
    inner class ManualMaterialViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_material, parent, false)) {
        var itemMaterial: RequireMaterialItem? = null

        init {
            // A value above qualifiedQuantity is pushed back to that limit and a toast is shown.
            // The early return leaves the maps untouched for that value.
            itemView.findViewById<NumberView>(R.id.number_view).setOnChangeListener { value ->
                if (value > itemMaterial!!.qualifiedQuantity!!.toDouble()) {
                    itemView.findViewById<NumberView>(R.id.number_view).setNumber(itemMaterial!!.qualifiedQuantity!!.toDouble())
                    ToastUtil.show(context, "消耗数量不能大于余料")
                    return@setOnChangeListener
                }
                // 物料类型 1 为齐套件
                when (itemMaterial?.materialType) {
                    1 -> {
                        updateMaterialSetQuantity(BigDecimal.valueOf(value))
                        checkBomNumber()
                    }
                    else -> updateMaterialBulkQuantity(BigDecimal.valueOf(value))
                }
            }
        }

        /**
         * Fills the labels, then restores the number from whichever map matches the material type.
         * When there is no entry the number view is reset. Bulk rows always hide the difference
         * label.
         */
        fun update(position: Int) {
            itemMaterial = listData[position].material
            itemView.findViewById<TextView>(R.id.name_text).text = itemMaterial!!.item!!.name
            itemView.findViewById<TextView>(R.id.code_text).text = itemMaterial!!.item!!.code
            itemView.findViewById<TextView>(R.id.attributes_text).text = formatAttributesNew(context, itemMaterial!!.item!!.itemAttribute)
            itemView.findViewById<TextView>(R.id.number_text).text = formatNumberText(context, "余料数量：" + itemMaterial!!.qualifiedQuantity + "" + itemMaterial!!.item!!.unit, itemMaterial!!.qualifiedQuantity!!)
            val record  = when (itemMaterial?.materialType) {
                1 -> {
                    checkBomNumber()
                    setMaterialMap[itemMaterial!!.itemId]
                }
                else -> {
                    itemView.findViewById<TextView>(R.id.inc_text).visibility = View.GONE
                    bulkMaterialMap[itemMaterial!!.itemId]
                }
            }
            if (record != null) {
                itemView.findViewById<NumberView> (R.id.number_view).setNumber(record.qty!!.toDouble())
            } else {
                itemView.findViewById<NumberView> (R.id.number_view).reset()
            }
        }

        /**
         * A positive quantity creates or overwrites the entry in place. Zero or less removes the
         * entry, so the map never gains a non-positive value through an edit.
         */
        fun updateMaterialSetQuantity(quantity: BigDecimal) {
            val param = setMaterialMap[itemMaterial!!.itemId]
            if (param == null) {
                if(quantity.toDouble() > 0) {
                    val costParam = CostMaterialParam(itemMaterial!!.itemId, quantity, itemMaterial!!.materialType)
                    setMaterialMap[itemMaterial!!.itemId!!] = costParam
                }
            } else {
                if(quantity.toDouble() <= 0) {
                    setMaterialMap.remove(itemMaterial!!.itemId!!)
                } else {
                    param.qty = quantity
                }
            }
        }
        /**
         * Follows the same rules as the set-map update, but for bulk materials.
         */
        fun updateMaterialBulkQuantity(quantity: BigDecimal) {
            val param = bulkMaterialMap[itemMaterial!!.itemId]
            if (param == null) {
                if(quantity.toDouble() > 0) {
                    val costParam = CostMaterialParam(itemMaterial!!.itemId, quantity, itemMaterial!!.materialType)
                    bulkMaterialMap[itemMaterial!!.itemId!!] = costParam
                }
            } else {
                if(quantity.toDouble() <= 0) {
                    bulkMaterialMap.remove(itemMaterial!!.itemId!!)
                } else {
                    param.qty = quantity
                }
            }
        }

        /**
         * Compares the number on screen with totalQuantity × bomNum. For example, with a target of
         * 20, an entry of 23 shows "+" with the formatted 3, an entry of 18 shows "-" with the
         * formatted 2, and an entry of exactly 20 hides the label.
         */
        fun checkBomNumber() {
            // Without a bomNum the difference label is hidden.
            if (itemMaterial!!.bomNum == null) {
                itemView.findViewById<TextView>(R.id.inc_text).visibility = View.GONE
                return
            }
            val targetQty = totalQuantity?.let { it * itemMaterial!!.bomNum!! } ?: BigDecimal.ZERO
            val sourceQty = BigDecimal.valueOf(itemView.findViewById<NumberView>(R.id.number_view).number)
            if (sourceQty > targetQty) {
                itemView.findViewById<TextView>(R.id.inc_text).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.inc_text).text = "+${formatDouble(itemView.findViewById<NumberView>(R.id.number_view).number - targetQty.toDouble())}"
            } else if (sourceQty < targetQty){
                itemView.findViewById<TextView>(R.id.inc_text).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.inc_text).text = "-${formatDouble(targetQty.toDouble() - itemView.findViewById<NumberView>(R.id.number_view).number)}"
            } else {
                itemView.findViewById<TextView>(R.id.inc_text).visibility = View.GONE
            }
        }
    }
}
