/*
 * Shows a list of MachineItem names in a RecyclerView, or a single placeholder row when the list
 * is empty. Whether the list is empty decides the item count and the view type, and the view type
 * decides which holder onCreateViewHolder builds. Each bound row is drawn as selected when its id
 * equals selectId. A click on a row passes that item to mSelectMachineListen, which must be
 * assigned before any row is clicked.
 */
package com.jaltero.procedure.module.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.jaltero.procedure.R
import com.jaltero.procedure.module.entities.MachineItem

class FacilityAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list: setData and searchMachine replace its contents, and addData appends to it.
     */
    private val mListData = mutableListOf<MachineItem>()

    fun setData(list: List<MachineItem>?) {
        // A null list keeps the current rows and sends no change notice.
        if (list == null) return
        mListData.clear()
        mListData.addAll(list)
        notifyDataSetChanged()
    }

    fun addData(list: List<MachineItem>) {
        mListData.addAll(list)
        notifyDataSetChanged()
    }

    fun clear() {
        mListData.clear()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_MACHINE -> FacilityAdapterViewHolder(parent)
            else -> EmptyVH(parent)
        }
    }

    override fun getItemCount(): Int {
        // One extra row stands in for the empty state. For example, 0 items gives 1 row and 3
        // items give 3 rows.
        return if (mListData.size == 0) 1 else mListData.size
    }

    companion object {
        /**
         * Any view type other than ITEM_MACHINE produces an EmptyVH.
         */
        val ITEM_MACHINE = 1000
        val ITEM_EMPTY = 2000
    }

    override fun getItemViewType(position: Int): Int {
        // The position is ignored, because the type depends only on whether the list is empty.
        if (mListData.size == 0) return ITEM_EMPTY
        return ITEM_MACHINE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == ITEM_MACHINE) {
            (holder as FacilityAdapterViewHolder).update(position)
            holder.itemView.setOnClickListener {
                mSelectMachineListen(mListData[position])
            }
        }
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, which
     * happens on the first row click.
     */
    lateinit var mSelectMachineListen: (MachineItem) -> Unit

    /**
     * Each row compares its item id against this value in update. The default 0 only highlights
     * items whose id is 0.
     */
    var selectId: Long = 0

    fun searchMachine(text: String) {
        val list = arrayListOf<MachineItem>()
        // The match is case-sensitive, and items with a null name never match. Empty text matches
        // every item with a non-null name.
        mListData.filterTo(list) { it.name?.contains(text) == true }
        // The filtered result replaces the backing list, so the next search runs over that
        // narrowed list.
        setData(list)
    }

    inner class FacilityAdapterViewHolder(parent: ViewGroup): RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_facility, parent, false)) {
        private lateinit var itemValue: MachineItem

        fun update(position: Int) {
            itemValue = mListData[position]
            itemView.findViewById<TextView>(R.id.tvFacilityName).apply {
                text = itemValue.name
            }
            itemView.isSelected = itemValue.id == selectId
        }
    }

    inner class EmptyVH(parent: ViewGroup): RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.staff_empty_view, parent, false)) {
        init {
            itemView.findViewById<TextView>(R.id.tvText).apply {
                text = "无相关设备"
            }
        }
    }
}
