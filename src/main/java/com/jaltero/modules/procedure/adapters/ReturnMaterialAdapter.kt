/*
 * Displays a sectioned list of materials and lets the user pick how much of each to return. It
 * then collects those picks as return records. addAll appends entities and rebuilds the
 * set-material map from every type-0 entity, pre-filling each entry with its full remaining
 * quantity. The entity type is used as the view type: 0 and 1 get editable material rows, and any
 * other value gets a section header. Each material row reads and writes one of two maps keyed by
 * itemId, chosen by materialType == 1, so a recycled row shows the value entered for its item.
 * getReturnMaterialRecordItem merges both maps when the result is needed.
 */
package com.jaltero.modules.procedure.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.RecyclerView.ViewHolder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jaltero.bean.RequireMaterialItem
import com.jaltero.formatAttributesNew
import com.jaltero.formatDecimal
import com.jaltero.formatNumberText
import com.jaltero.modules.procedure.entities.ListMaterialEntity
import com.jaltero.modules.procedure.entities.ReturnMaterialRecordItem
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import com.jaltero.widgets.NumberView
import java.math.BigDecimal

class ReturnMaterialAdapter(private val context: Context) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Flat row list in display order; section headers and material rows share it and are told
     * apart by type.
     */
    private val listData = arrayListOf<ListMaterialEntity>()

    /**
     * Return records keyed by itemId for materials whose materialType is 1 in the row holder;
     * addAll also seeds it from type-0 entities.
     */
    private val setMaterialMap = hashMapOf<String, ReturnMaterialRecordItem>()
    /**
     * Return records keyed by itemId for every other material; only the number control fills it,
     * and nothing here seeds or clears it.
     */
    private val bulkMaterialMap = hashMapOf<String, ReturnMaterialRecordItem>()

    /**
     * Because the set map is cleared and refilled from the whole list, each call replaces any
     * edited set entries with their remaining quantity. Type-0 entities need a non-null material
     * and itemId, or the !! throws. With duplicate itemIds, the last entity wins.
     */
    fun addAll(list: List<ListMaterialEntity>) {
        this.listData.addAll(list)

        setMaterialMap.clear()
        listData.filter { it.type == 0 }.forEach {
            val material = it.material!!
            setMaterialMap[material.itemId!!] = ReturnMaterialRecordItem(
                    itemId = material.itemId,
                    materialType = material.materialType,
                    warehouseId = material.warehouseId,
                    procedureId = material.procedureId,
                    quantity = material.qualifiedQuantity
            )
        }

        notifyDataSetChanged()
    }

    fun clear() = this.listData.clear()

    /**
     * Returns a new list with set records first, then bulk ones; order within each group follows
     * HashMap iteration.
     */
    fun getReturnMaterialRecordItem(): ArrayList<ReturnMaterialRecordItem> {
        val list = arrayListOf<ReturnMaterialRecordItem>()
        list.addAll(setMaterialMap.values)
        list.addAll(bulkMaterialMap.values)

        return list
    }

    /**
     * The entity type doubles as the view type, so onCreateViewHolder and onBindViewHolder must
     * keep the same split between 0/1 and everything else.
     */
    override fun getItemViewType(position: Int) = this.listData[position].type

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (this.getItemViewType(position)) {
            0, 1 -> (holder as ManualMaterialViewHolder).update(position)
            else -> (holder as SectionViewHolder).update(this.listData[position].name!!)
        }
    }

    override fun getItemCount() = listData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        0, 1 -> ManualMaterialViewHolder(parent)
        else -> SectionViewHolder(parent)

    }

    inner class SectionViewHolder(parent: ViewGroup?) : ViewHolder(LayoutInflater.from(context)
            .inflate(R.layout.material_list_section, parent, false)) {

        fun update(name: String) {
            this.itemView.findViewById<TextView>(R.id.section_name_text).text = name
        }

    }

    inner class ManualMaterialViewHolder(parent: ViewGroup?) : ViewHolder(LayoutInflater.from(context)
            .inflate(R.layout.item_material, parent, false)) {

        /**
         * Material of the row currently bound; update sets it and the change listener reads it, so
         * the listener acts on whatever row was bound last.
         */
        private var itemMaterial: RequireMaterialItem? = null

        /**
         * The listener is attached once per holder. A value above qualifiedQuantity snaps the
         * control back to that cap and shows a warning; that branch does not touch either map.
         */
        init {
            // The returned quantity may not exceed the remaining quantity
            itemView.findViewById<NumberView>(R.id.number_view).setOnChangeListener {
                if (it > itemMaterial!!.qualifiedQuantity!!.toDouble()) {
                    itemView.findViewById<NumberView>(R.id.number_view).setNumber(itemMaterial!!.qualifiedQuantity!!.toDouble())
                    ToastUtil.show(context, "还料数量不能大于余料")
                } else {
                    if (itemMaterial!!.materialType != null && itemMaterial!!.materialType == 1) {
                        updateMaterialSetQuantity(it.toBigDecimal())
                    } else {
                        updateMaterialBulkQuantity(it.toBigDecimal())
                    }
                }
            }
        }

        /**
         * Requires material, item and qualifiedQuantity to be non-null. It restores the number
         * control from whichever map holds this itemId, or resets it when there is no record, so a
         * recycled holder shows no stale value.
         */
        fun update(position: Int) {
            val material = listData[position].material
            itemMaterial = material

            itemView.findViewById<TextView>(R.id.name_text).text = itemMaterial!!.item!!.name
            itemView.findViewById<TextView>(R.id.code_text).text = itemMaterial!!.item!!.code
            itemView.findViewById<TextView>(R.id.attributes_text).text = context.formatAttributesNew(itemMaterial!!.item!!.itemAttribute)
            itemView.findViewById<TextView>(R.id.number_text).text = context.formatNumberText(
                    initialText = "余料数量：${material!!.qualifiedQuantity}${material!!.item!!.unit}",
                    quantity = material!!.qualifiedQuantity!!
            )

            val map: HashMap<String, ReturnMaterialRecordItem> = if (itemMaterial!!.materialType != null
                    && itemMaterial!!.materialType == 1) setMaterialMap else bulkMaterialMap

            val materialRecord = map[itemMaterial!!.itemId]
            var quantity = BigDecimal.ZERO

            if (materialRecord != null) {
                quantity = materialRecord!!.quantity
                itemView.findViewById<NumberView>(R.id.number_view).setNumber(quantity.toDouble())
            } else {
                itemView.findViewById<NumberView>(R.id.number_view).reset()
            }

            // Example: with a remaining quantity of 5 and no record, this is 0 - 5 = -5; with a
            // record of 3, it is -2.
            val differNumber = quantity.subtract(itemMaterial!!.qualifiedQuantity)

            // Only materialType 1 rows show the difference label. A positive difference gets a
            // leading plus, a negative one shows its absolute value (-2 becomes "2"), and zero
            // hides the label.
            if (itemMaterial!!.materialType != null && itemMaterial!!.materialType == 1) {
                if (differNumber.toDouble() > 0) {
                    itemView.findViewById<TextView>(R.id.inc_text).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.inc_text).text = "+" + differNumber.formatDecimal()
                } else if (differNumber.toDouble() < 0) {
                    itemView.findViewById<TextView>(R.id.inc_text).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.inc_text).text = "" + differNumber.negate().formatDecimal()
                } else {
                    itemView.findViewById<TextView>(R.id.inc_text).visibility = View.GONE
                }
            } else {
                itemView.findViewById<TextView>(R.id.inc_text).visibility = View.GONE
            }
        }

        /**
         * Keeps setMaterialMap in step with the control. A positive value with no record creates
         * one, zero or less removes an existing record, and otherwise the quantity is overwritten.
         * Entering 0 when no record exists changes nothing.
         */
        fun updateMaterialSetQuantity(quantity: BigDecimal) {
            val map = setMaterialMap

            val record = map[itemMaterial!!.itemId]
            if (record == null) {
                if (quantity.toDouble() > 0) {
                    map[itemMaterial!!.itemId!!] = ReturnMaterialRecordItem(
                            itemId = itemMaterial!!.itemId,
                            materialType = itemMaterial!!.materialType,
                            warehouseId = itemMaterial!!.warehouseId,
                            procedureId = itemMaterial!!.procedureId,
                            quantity = quantity
                    )
                }
            } else {
                if (quantity.toDouble() <= 0) {
                    map.remove(itemMaterial!!.itemId!!)
                } else {
                    record.quantity = quantity
                }
            }
        }

        /**
         * Applies the same add, update and remove rules as updateMaterialSetQuantity, but to
         * bulkMaterialMap.
         */
        fun updateMaterialBulkQuantity(quantity: BigDecimal) {
            val map = bulkMaterialMap

            val record = map[itemMaterial!!.itemId]
            if (record == null) {
                if (quantity.toDouble() > 0) {
                    map[itemMaterial!!.itemId!!] = ReturnMaterialRecordItem(
                            itemId = itemMaterial!!.itemId,
                            materialType = itemMaterial!!.materialType,
                            warehouseId = itemMaterial!!.warehouseId,
                            procedureId = itemMaterial!!.procedureId,
                            quantity = quantity
                    )
                }
            } else {
                if (quantity.toDouble() <= 0) {
                    map.remove(itemMaterial!!.itemId!!)
                } else {
                    record.quantity = quantity
                }
            }
        }
    }


}
