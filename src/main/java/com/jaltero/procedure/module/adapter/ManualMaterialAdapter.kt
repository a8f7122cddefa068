/*
 * A RecyclerView adapter that lists materials under section headers and collects how much of each
 * material is consumed. Rows of type 0 or 1 bind to ManualMaterialViewHolder; any other type binds
 * to SectionViewHolder, which shows the row's name. Entered quantities are stored by itemId in two
 * maps: setMaterialMap for materialType 1 and bulkMaterialMap for all other types.
 * getCostMaterialParams merges the two maps. Set totalQuantity before calling addAll, because
 * addAll uses it to preset quantities and checkBomNumber uses it for the target.
 */
package com.jaltero.procedure.module.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jaltero.ncui.input.NCNumberView
import com.jaltero.ncui.utils.showToast
import com.jaltero.procedure.R
import com.jaltero.procedure.formatAttributesNew
import com.jaltero.procedure.formatDouble
import com.jaltero.procedure.formatNumberText
import com.jaltero.procedure.module.entities.CostMaterialParam
import com.jaltero.procedure.module.entities.ListMaterialEntity
import com.jaltero.procedure.module.entities.RequireMaterialItem
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

class ManualMaterialAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows in display order. Each row's type field chooses which view holder renders it.
     */
    private val listData: ArrayList<ListMaterialEntity> = ArrayList()

    /**
     * Keyed by itemId. addAll can store a zero preset here, but edits made in the view holder keep
     * only positive quantities.
     */
    private val setMaterialMap: HashMap<String, CostMaterialParam> = HashMap()
    private val bulkMaterialMap: HashMap<String, CostMaterialParam> = HashMap()

    /**
     * Multiplied by each bomNum to get the target quantity. When it is null, both presets and
     * targets become zero.
     */
    var totalQuantity: BigDecimal? = null

    /**
     * Replaces the rows and then rebuilds the set-material presets through addAll. bulkMaterialMap
     * is left as it was.
     */
    fun setData(list: List<ListMaterialEntity>) {
        listData.clear()
        addAll(list)
    }

    fun addAll(list: List<ListMaterialEntity>) {
        listData.addAll(list)
        // Clearing here means presets are recomputed over all of listData on each call, which
        // discards any earlier edits to set quantities.
        setMaterialMap.clear()
        // Preset quantities from the BOM, capped at the remaining stock
        listData.filter { it.type == 0 }
                .forEach {
                    val bomNum = it.material?.bomNum ?: BigDecimal.ONE
                    // Example: totalQuantity 5 and bomNum 3 give 15; with qualifiedQuantity 12 the
                    // value is capped to 12. With no bomNum the multiplier is 1.
                    var qty: BigDecimal? = totalQuantity?.multiply(bomNum) ?: BigDecimal.ZERO
                    val qualified = it.material?.qualifiedQuantity
                    if (qty != null && qualified != null && qty > qualified) {
                        qty = qualified
                    }
                    // Each type 0 row needs a non-null material and itemId here, or the call
                    // throws.
                    setMaterialMap[it.material!!.itemId!!] = CostMaterialParam(it.material!!.itemId, qty, it.material!!.materialType)
                }

        notifyDataSetChanged()
    }

    /**
     * Only removes rows. It does not notify the RecyclerView and does not touch either quantity
     * map.
     */
    fun clear() {
        listData.clear()
    }

    /**
     * Returns a new list each call, with set entries first and bulk entries after them. Within
     * each group the order follows HashMap iteration, not row order.
     */
    fun getCostMaterialParams(): ArrayList<CostMaterialParam> {
        return arrayListOf<CostMaterialParam>().apply {
            this += setMaterialMap.values
            this += bulkMaterialMap.values
        }
    }

    /**
     * 0 and 1 mark material rows. Any other value marks a section header.
     */
    override fun getItemViewType(position: Int): Int {
        return listData[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        if (type == 0 || type == 1) {
            (holder as ManualMaterialViewHolder).update(position)
        } else {
            (holder as SectionViewHolder).update(listData[position].name!!)
        }
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0 || viewType == 1) {
            ManualMaterialViewHolder(parent)
        } else {
            SectionViewHolder(parent)
        }
    }

    /**
     * The change listener is installed once per holder, but itemMaterial is replaced on each bind.
     * The listener therefore always acts on the item currently bound.
     */
    inner class ManualMaterialViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.pd_item_material, parent, false)) {

        private var itemMaterial: RequireMaterialItem? = null

        init {
            itemView.findViewById<NCNumberView>(R.id.number_view)
                    .onChangeListener = {
                        if (it <= itemMaterial!!.qualifiedQuantity!!.toDouble()) {
                            // A value within qualifiedQuantity is stored. Type 1 materials go to
                            // the set map and refresh the BOM difference; other types go to the
                            // bulk map.
                            if (itemMaterial!!.materialType == 1) {
                                updateMaterialSetQuantity(BigDecimal.valueOf(it))
                                checkBomNumber()
                            } else {
                                updateMaterialBulkQuantity(BigDecimal.valueOf(it))
                            }
                        } else {
                            // A value above stock is pulled back to qualifiedQuantity and a toast
                            // is shown. Nothing is stored in this branch.
                            itemView.findViewById<NCNumberView>(R.id.number_view).setNumber(itemMaterial!!.qualifiedQuantity!!.toDouble())
                            showToast(context, "消耗数量不能大于余料")
                        }
                    }
        }

        fun update(position: Int) {
            // Requires non-null item and qualifiedQuantity, which the text fields below read.
            itemMaterial = listData[position].material
            itemView.findViewById<TextView>(R.id.name_text).text = itemMaterial!!.item!!.name
            itemView.findViewById<TextView>(R.id.code_text).text = itemMaterial!!.item!!.code
            itemView.findViewById<TextView>(R.id.attributes_text).text = formatAttributesNew(context, itemMaterial!!.item!!.itemAttribute)
            itemView.findViewById<TextView>(R.id.number_text).text = formatNumberText(context, "余料数量：${itemMaterial!!.qualifiedQuantity}${itemMaterial!!.item!!.unit}", itemMaterial!!.qualifiedQuantity!!)

            val itemMaterialParam: CostMaterialParam?
            if (itemMaterial!!.materialType == 1) {
                itemMaterialParam = setMaterialMap[itemMaterial!!.itemId]
                checkBomNumber()
            } else {
                itemMaterialParam = bulkMaterialMap[itemMaterial!!.itemId]
                // Bulk rows never show the BOM difference.
                itemView.findViewById<TextView>(R.id.inc_text).visibility = View.GONE
            }

            if (itemMaterialParam != null) {
                // Shows the stored quantity. When no entry exists, the view is reset instead.
                itemView.findViewById<NCNumberView>(R.id.number_view).setNumber(itemMaterialParam.qty!!.toDouble())
            } else {
                itemView.findViewById<NCNumberView>(R.id.number_view).reset()
            }
        }

        /**
         * Adds an entry only for a positive quantity, removes the entry at zero or below, and
         * otherwise updates qty in place. Example: entering 0 on an existing entry deletes it, so
         * getCostMaterialParams no longer returns it.
         */
        private fun updateMaterialSetQuantity(quantity: BigDecimal) {
            val itemMaterialParam = setMaterialMap[itemMaterial!!.itemId]
            if (itemMaterialParam == null) {
                if (quantity.toDouble() > 0) {
                    setMaterialMap[itemMaterial!!.itemId!!] = CostMaterialParam(itemMaterial!!.itemId, quantity, itemMaterial!!.materialType)
                }
            } else {
                if (quantity.toDouble() <= 0) {
                    setMaterialMap.remove(itemMaterial!!.itemId!!)
                } else {
                    itemMaterialParam.qty = quantity
                }
            }
        }

        /**
         * Follows the same add, remove and update rules as updateMaterialSetQuantity, applied to
         * bulkMaterialMap.
         */
        private fun updateMaterialBulkQuantity(quantity: BigDecimal) {
            val itemMaterialParam = bulkMaterialMap[itemMaterial!!.itemId]
            if (itemMaterialParam == null) {
                if (quantity.toDouble() > 0) {
                    bulkMaterialMap[itemMaterial!!.itemId!!] = CostMaterialParam(itemMaterial!!.itemId, quantity, itemMaterial!!.materialType)
                }
            } else {
                if (quantity.toDouble() <= 0) {
                    bulkMaterialMap.remove(itemMaterial!!.itemId!!)
                } else {
                    itemMaterialParam.qty = quantity
                }
            }
        }

        /**
         * With no bomNum this hides inc_text and returns. Example: totalQuantity 10 and bomNum 2
         * give 20, so 23 shows "+3" and 18 shows "-2".
         */
        private fun checkBomNumber() {
            if (itemMaterial!!.bomNum == null) {
                itemView.findViewById<TextView>(R.id.inc_text).visibility = View.GONE
                return
            }
            // When totalQuantity is null the target is 0, so any positive entry shows a "+"
            // difference.
            val bomQty = totalQuantity?.multiply(itemMaterial!!.bomNum!!) ?: BigDecimal.ZERO
            // Reads the number currently shown in the view rather than the stored map value.
            val currentQty = BigDecimal.valueOf(itemView.findViewById<NCNumberView>(R.id.number_view).number)
            if (currentQty > bomQty) {
                itemView.findViewById<TextView>(R.id.inc_text).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.inc_text).text = "+" + formatDouble(itemView.findViewById<NCNumberView>(R.id.number_view).number - bomQty.toDouble())
            } else if (currentQty < bomQty) {
                itemView.findViewById<TextView>(R.id.inc_text).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.inc_text).text = "-" + formatDouble(bomQty.toDouble() - itemView.findViewById<NCNumberView>(R.id.number_view).number)
            } else {
                itemView.findViewById<TextView>(R.id.inc_text).visibility = View.GONE
            }
        }
    }

    inner class SectionViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.pd_material_list_section, parent, false)) {

        /**
         * Shows the row's name, which must be non-null when onBindViewHolder passes it in.
         */
        fun update(name: String) {
            itemView.findViewById<TextView>(R.id.section_name_text).text = name
        }
    }
}
