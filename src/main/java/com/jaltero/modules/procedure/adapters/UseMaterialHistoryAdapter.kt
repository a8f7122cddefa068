/*
 * Shows usage history entries, each with staff name and relative time, a list of per-record
 * material views, and an available quantity in the adapter-wide unit. On each bind, records of
 * type 0 become ItemMaterial6 views in material_container. Records of type 1 become ItemMaterial5
 * views in simple_material_container, under a label that only they reveal. Sub-views are requested
 * through getSubView by string key, and onCreateSubView maps the two keys to new views. Old
 * sub-views are removed and recycled before new ones are added.
 */
package com.jaltero.modules.procedure.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.jaltero.formatDecimal
import com.jaltero.procedure.formatNumberUnit
import com.jaltero.procedure.formatRelativeTime
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.procedure.module.entities.UseMaterialHistoryEntity
import com.jaltero.modules.procedure.views.ItemMaterial5
import com.jaltero.modules.procedure.views.ItemMaterial6
import com.jaltero.newcore.R
import com.jaltero.widgets.CachedRecyclerHolder

class UseMaterialHistoryAdapter(private val context: Context) : RecyclerView.Adapter<UseMaterialHistoryAdapter.UseMaterialViewHolder>() {
    /**
     * The keys passed to getSubView must match the branches in onCreateSubView; any other key
     * yields null, and the cast in update would then throw.
     */
    private val setViewId = "setView"
    private val bulkViewId = "bulkView"
    private val dataList = ArrayList<UseMaterialHistoryEntity>()
    /**
     * Appended to every row's available quantity. Assigning it does not notify the RecyclerView,
     * so set it before rows are bound.
     */
    var unit = ""

    /**
     * Appends rather than replaces, and keeps duplicates.
     */
    fun addAll(list: List<UseMaterialHistoryEntity>) {
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Empties the list without notifying the RecyclerView, so follow it with addAll, which does
     * notify.
     */
    fun clear() {
        dataList.clear()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UseMaterialViewHolder =
            UseMaterialViewHolder(parent)


    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: UseMaterialViewHolder, position: Int) {
        holder.update(position)
    }


    inner class UseMaterialViewHolder(parent: ViewGroup?) : CachedRecyclerHolder(LayoutInflater.from(context).inflate(R.layout.item_use_material_history, parent, false)) {
        override fun onCreateSubView(identifier: String): View? {
            return when (identifier) {
                setViewId -> {
                    ItemMaterial6(context)
                }
                bulkViewId -> {
                    ItemMaterial5(context)
                }
                else -> {
                    null
                }
            }
        }

        /**
         * Both containers are emptied before recycleSubViews so the old views are detached before
         * they can be handed out again. Otherwise a reused holder would keep the previous entry's
         * records.
         */
        private fun removeSubViews() {
            itemView.findViewById<LinearLayout>(R.id.material_container).removeAllViews()
            itemView.findViewById<LinearLayout>(R.id.simple_material_container).removeAllViews()
            recycleSubViews()
        }


        fun update(position: Int) {
            val data = dataList[position]
            // A null staff name becomes an empty string, leaving two spaces before the time.
            itemView.findViewById<TextView>(R.id.man_text).text = "${data.staffName ?: ""}  ${formatRelativeTime(data.createTime)}"
            removeSubViews()
            // Hidden at the start of each bind; only a type-1 record shows them again.
            itemView.findViewById<TextView>(R.id.simple_material_label).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.simple_material_container).visibility = View.GONE

            data.records?.forEach {
                // A null type throws. Types other than 0 and 1 fall through the when and add
                // nothing.
                when (it.type!!) {
                    0 -> { //item
                        val v = getSubView(setViewId) as ItemMaterial6
                        v.setUsedMaterialItemData(it.material!!)
                        itemView.findViewById<LinearLayout>(R.id.material_container).addView(v)
                    }
                    1 -> { //bulk
                        itemView.findViewById<TextView>(R.id.simple_material_label).visibility = View.VISIBLE
                        // Each bulk record overwrites the label, so with several bulk records the
                        // last one's name is shown.
                        itemView.findViewById<TextView>(R.id.simple_material_label).text = it.name
                        itemView.findViewById<LinearLayout>(R.id.simple_material_container).visibility = View.VISIBLE

                        val v = getSubView(bulkViewId) as ItemMaterial5
                        // Requires material, its item, the item's name and unit to be non-null;
                        // any null throws.
                        v.setData(it.material!!.item!!.name!!, formatDecimal(it.material!!.applyQuantity, SystemConfigHelper.lengthOfQuantity), it.material!!.item!!.unit!!)
                        itemView.findViewById<LinearLayout>(R.id.simple_material_container).addView(v)
                    }
                }
            }

            // Uses the adapter-level unit, not the unit of any record's item.
            itemView.findViewById<TextView>(R.id.used_number_text).text = formatNumberUnit("${formatDecimal(data.availableNum, SystemConfigHelper.lengthOfQuantity)}", unit)
        }
    }

}
