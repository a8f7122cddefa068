/*
 * Shows a RecyclerView list that mixes material rows (entity type 0 or 1) with section header
 * rows, and records the quantity entered for each material. Quantities live in two maps keyed by
 * itemId: materialType 1 goes to setQuantityMap and every other type to bulkQuantityMap, and
 * getQuantityParams merges both. updateBomQuantity fills set quantities for type-0 rows from a
 * multiplier, and rows with materialType 1 show how far the entered number differs from that
 * expected amount. View holders read the maps on bind and write them on each number change, so a
 * rebind restores what was entered.
 */
package com.jaltero.modules.procedure.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltero.procedure.formatAttributesNew
import com.jaltero.procedure.formatDouble
import com.jaltero.procedure.formatNumberText
import com.jaltero.modules.procedure.entities.GetMaterialParams
import com.jaltero.procedure.module.entities.ListMaterialEntity
import com.jaltero.procedure.module.entities.RequireMaterialItem
import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.item_material.view.*
import kotlinx.android.synthetic.main.material_list_section.view.*
import java.math.BigDecimal

class MaterialAdapter(private val context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val listData = arrayListOf<ListMaterialEntity>()
    /**
     * Holds only positive quantities, for rows whose materialType is 1 and for entries written by
     * updateBomQuantity; an entry is removed once its quantity reaches zero or below.
     */
    private val setQuantityMap = hashMapOf<String, GetMaterialParams>()
    /**
     * Same rule as setQuantityMap, for rows whose materialType is anything but 1, including null.
     */
    private val bulkQuantityMap = hashMapOf<String, GetMaterialParams>()
    /**
     * Multiplier applied to each row's bomNum to get its expected quantity; checkBomNumber reads
     * it on every call.
     */
    var bomQuantity: Double = 0.0

    fun addAll(list: List<ListMaterialEntity>) {
        listData.addAll(list)
        notifyDataSetChanged()
    }

    fun clear() {
        listData.clear()
    }


    /**
     * For type-0 rows with a bomNum, overwrites any entered set quantity with bomQuantity times
     * bomNum: quantity 3 and bomNum 2 store 6.0, and a product of zero or less removes the entry.
     * Other rows keep their values, and the final notify rebinds visible rows so their number
     * views and difference labels show the new values.
     */
    fun updateBomQuantity(quantity: Double) {
        bomQuantity = quantity
        listData.forEach { entity ->
            if (entity.type == 0 && entity.material!!.bomNum != null) {
                // This local shadows the field of the same name for the rest of the loop body.
                val bomQuantity = bomQuantity * entity.material!!.bomNum!!.toDouble()
                val param = setQuantityMap[entity.material!!.itemId]
                if (param == null) {
                    if (bomQuantity > 0.0) {
                        // Entries built here pass null as the last argument, where the row
                        // listener passes procedureId.
                        val gp = GetMaterialParams(
                            entity.material!!.itemId,
                            BigDecimal.valueOf(bomQuantity),
                            entity.material!!.materialType,
                            entity.material!!.warehouseId,
                            null
                        )
                        setQuantityMap[entity.material!!.itemId!!] = gp
                    }
                } else {
                    if (bomQuantity <= 0.0) {
                        setQuantityMap.remove(entity.material!!.itemId!!)
                    } else {
                        param.quantity = BigDecimal.valueOf(bomQuantity)
                    }
                }
            }


        }
        notifyDataSetChanged()
    }

    /**
     * Set entries come first, then bulk entries; the order inside each group follows HashMap
     * iteration and is not guaranteed.
     */
    fun getQuantityParams(): List<GetMaterialParams> {
        val list = arrayListOf<GetMaterialParams>()
        list.addAll(setQuantityMap.map { it.value })
        list.addAll(bulkQuantityMap.map { it.value })
        return list
    }

    /**
     * The entity type doubles as the view type: 0 and 1 become material rows, and any other value
     * becomes a section header.
     */
    override fun getItemViewType(position: Int): Int {
        val e = listData[position]
        return e.type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(getItemViewType(position)) {
            // A section entity with a null name throws here.
            0, 1 -> (holder as SupplementMaterialViewHolder).update(position)
            else -> (holder as SectionViewHolder).update(listData[position].name!!)
        }

    }

    override fun getItemCount() = listData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when(viewType) {
            0, 1 -> SupplementMaterialViewHolder(parent)
            else -> SectionViewHolder(parent)
        }


    inner class SupplementMaterialViewHolder(parent: ViewGroup?)
        : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_material, parent, false)) {
        init {
            // The listener reads itemMaterial when the number changes, so it acts on whichever
            // material was bound last to this reused holder.
            itemView.number_view.onChangeListener = { number ->
                if (itemMaterial!!.materialType == null || itemMaterial!!.materialType != 1) {
                    updateMaterialBulkQuantity(BigDecimal.valueOf(number))
                } else {
                    updateMaterialSetQuantity(BigDecimal.valueOf(number))
                    checkBomNumber()
                }
            }
        }

        private var itemMaterial: RequireMaterialItem? = null


        fun update(position: Int) {
            // Holders are reused across positions, so every bind replaces itemMaterial before the
            // views and the listener rely on it.
            itemMaterial = listData[position].material
            itemView.name_text.text = itemMaterial!!.item!!.name
            itemView.code_text.text = itemMaterial!!.item!!.code
            itemView.attributes_text.text = formatAttributesNew(context, itemMaterial!!.item!!.itemAttribute)
            itemView.number_text.text = formatNumberText(context, "库存数量：${itemMaterial!!.qualifiedQuantity}" + itemMaterial!!.item!!.unit,
                itemMaterial!!.qualifiedQuantity!!)
            // Type 1 restores its value from setQuantityMap, and any other type from
            // bulkQuantityMap.
            var params = if (itemMaterial!!.materialType == null || itemMaterial!!.materialType != 1) {
                // Every non-1 type restores its saved bulk quantity here and hides the
                // difference label.
                if (itemMaterial!!.materialType != null && itemMaterial!!.materialType == 2) {
                    bulkQuantityMap[itemMaterial!!.itemId].also {
                        itemView.inc_text.visibility = View.GONE
                    }
                } else {
                    itemView.inc_text.visibility = View.GONE
                    bulkQuantityMap[itemMaterial!!.itemId]
                }
            } else  {
                setQuantityMap[itemMaterial!!.itemId]
            }
            // Resetting when no entry exists keeps a reused holder from showing the previous row's
            // number.
            if (params != null) {
                itemView.number_view.number = params.quantity!!.toDouble()
            } else {
                itemView.number_view.reset()
            }
            if (itemMaterial!!.materialType == 1) checkBomNumber()
        }

        /**
         * Adds an entry only for a positive quantity, updates it in place while it stays positive,
         * and drops it at zero or below; for example, entering 0 removes the item from what
         * getQuantityParams returns.
         */
        private fun updateMaterialSetQuantity(quantity: BigDecimal) {
            val param = setQuantityMap[itemMaterial!!.itemId]
            if (param == null) {
                if (quantity.toDouble() > 0.0) {
                    val gp = GetMaterialParams(
                        itemMaterial!!.itemId,
                        quantity,
                        itemMaterial!!.materialType,
                        itemMaterial!!.warehouseId,
                        itemMaterial!!.procedureId
                    )
                    setQuantityMap[itemMaterial!!.itemId!!] = gp
                }
            } else {
                if (quantity.toDouble() <= 0.0) {
                    setQuantityMap.remove(itemMaterial!!.itemId!!)
                } else {
                    param.quantity = quantity
                }
            }

        }

        /**
         * Same add, update and remove rules as updateMaterialSetQuantity, applied to
         * bulkQuantityMap.
         */
        private fun updateMaterialBulkQuantity(quantity: BigDecimal) {
            val param = bulkQuantityMap[itemMaterial!!.itemId]
            if (param == null) {
                if (quantity.toDouble() > 0.0) {
                    val gp = GetMaterialParams(
                        itemMaterial!!.itemId,
                        quantity,
                        itemMaterial!!.materialType,
                        itemMaterial!!.warehouseId,
                        itemMaterial!!.procedureId
                    )
                    bulkQuantityMap[itemMaterial!!.itemId!!] = gp
                }
            } else {
                if (quantity.toDouble() <= 0.0) {
                    bulkQuantityMap.remove(itemMaterial!!.itemId)
                } else {
                    param.quantity = quantity
                }

            }

        }

        /**
         * Compares the entered number with bomQuantity times bomNum. With bomQuantity 2 and bomNum
         * 1.5 the expected amount is 3.0, so entering 5 shows "+" followed by formatDouble of 2.0,
         * and entering 1 shows "-" followed by the same. BigDecimal comparison ignores scale, so 3
         * and 3.0 count as equal and hide the label.
         */
        private fun checkBomNumber() {
            // Rows without a bomNum have nothing to compare against, so the difference label is
            // hidden.
            if (itemMaterial!!.bomNum == null) {
                itemView.inc_text.visibility = View.GONE
                return
            }
            val bomNum = bomQuantity * itemMaterial!!.bomNum!!.toDouble()
            val bomDNum = BigDecimal.valueOf(bomNum)
            val value = BigDecimal.valueOf(itemView.number_view.number)
            if (value > bomDNum) {
                itemView.inc_text.visibility = View.VISIBLE
                itemView.inc_text.text = "+${formatDouble(itemView.number_view.number - bomNum)}"
            } else if (value < bomDNum) {
                itemView.inc_text.visibility = View.VISIBLE
                itemView.inc_text.text = "-${formatDouble(bomNum - itemView.number_view.number)}"
            } else {
                itemView.inc_text.visibility = View.GONE
            }

        }
    }

    /**
     * Section headers only display the entity name.
     */
    inner class SectionViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.material_list_section, parent, false)) {
        fun update(name: String) {
            itemView.section_name_text.text = name
        }
    }
}
