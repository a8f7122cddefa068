/*
 * Shows procedure names in a RecyclerView, and shows a single placeholder row instead when there
 * is no data. Data enters through setData or addData, both of which refresh the whole list. The
 * click callback is lateinit, so it must be assigned before any row is tapped.
 */
package com.jaltero.procedure.module.entities

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.jaltero.procedure.R

class SemiFinish2ProcessAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        val ITEM_SEMI = 1000
        val ITEM_EMPTY = 2000
    }

    /**
     * Receives the bean of the tapped row; reading it before it is assigned throws.
     */
    lateinit var mClickItemSemi: (ProcedureBean) -> Unit //点击事件
    private val mListData: MutableList<ProcedureBean> = mutableListOf()

    override fun getItemViewType(position: Int): Int {
        // The type depends only on whether the list is empty, not on position; ITEM_EMPTY pairs
        // with the single row that getItemCount reports.
        return if (mListData.size == 0) ITEM_EMPTY else ITEM_SEMI
    }

    /**
     * 设置数据
     */
    fun setData(list: List<ProcedureBean>?) {
        // A null list is ignored and the current rows stay; a non-null list replaces them.
        list ?: return
        mListData.clear()
        mListData.addAll(list)
        notifyDataSetChanged()
    }

    fun addData(list: List<ProcedureBean>) {
        mListData.addAll(list)
        notifyDataSetChanged()
    }

    fun clear(){
        mListData.clear()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ITEM_SEMI) {
            SemiFinish2ProcessAdapterViewHolder(parent)
        } else {
            EmptyVH(parent)
        }
    }

    override fun getItemCount(): Int {
        // An empty list still reports one row so the placeholder appears: 0 items gives 1, and 3
        // items gives 3.
        return if (mListData.size == 0) 1 else mListData.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == ITEM_SEMI) {
            (holder as SemiFinish2ProcessAdapterViewHolder).update(position)
            // The listener captures the position at bind time and passes the bean at that index.
            holder.itemView.setOnClickListener { mClickItemSemi(mListData[position]) }
        }

    }

    inner class SemiFinish2ProcessAdapterViewHolder(parent: ViewGroup) :
            RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_semi_finish_process, parent, false)) {
        private lateinit var itemValue: ProcedureBean

        fun update(position: Int) {
            itemValue = mListData[position]
            val view: TextView = itemView.findViewById(R.id.tvProcessNameSemi)
            view.text = itemValue.procedureName
        }
    }

    //空数据
     inner class EmptyVH(parent: ViewGroup) :
            RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.staff_empty_view, parent, false)) {
        init {
            val view = itemView.findViewById<TextView>(R.id.tvText)
            // The placeholder text reads "no matching data".
            view.text ="无相关匹配数据"
        }
    }
}
