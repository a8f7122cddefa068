/*
 * Turns a flat list of items into a sectioned list. Each item is keyed by the pinyin of its name,
 * keys are sorted, and a header row is inserted whenever the key's first character changes.
 * Subclasses wrap their data through getIndexItem and create and bind item holders, while headers
 * use SectionViewHolder. Every addData or clear rebuilds datalist and notifies both the
 * RecyclerView and dataChangedListener, which IndexRecyclerView uses to refresh its side bar.
 */
package com.jaltero.procedure.module.widgets.indexSection

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.jaltero.procedure.R
import com.jaltero.procedure.getPinyin
import java.util.TreeMap

abstract class IndexSectionAdapter<T, V : RecyclerView.ViewHolder>(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are the rows as shown: type 0 is a header whose name is the letter, and type 1 is an
     * item carrying its data in value.
     */
    val datalist: ArrayList<IndexItem> = arrayListOf()
    /**
     * This keeps every item added since the last clear; resortList rebuilds datalist from all of
     * it, so addData appends rather than replaces.
     */
    private val tmpData: ArrayList<IndexItem> = arrayListOf()
    var dataChangedListener: OnDataChangedListener? = null

    fun addData(list: List<T>) {

        // An empty list still re-sorts and notifies the listener.
        if (list.isNotEmpty()) {
            list.mapTo(tmpData) { getIndexItem(it) }
        }
        resortList()
        dataChangedListener?.onLettersChanged(letters())
    }

    fun clear() {
        tmpData.clear()
        datalist.clear()
        notifyDataSetChanged()
        dataChangedListener?.onLettersChanged(null)
    }

    fun letters(): List<String> {
        // Header names only, with the '#' section left out.
        return datalist.filter { it.type == 0 && !it.name.startsWith("#") }
                .map { it.name }
    }

    fun positionOfSection(c: String): Int {
        if (datalist.isNotEmpty()) {
            datalist.forEachIndexed { index, indexItem ->
                if (indexItem.type == 0 && indexItem.name.equals(c, true)) {
                    return index
                }
            }
        }
        return -1
    }

    private fun resortList() {
        val treeMap = TreeMap<String, ArrayList<IndexItem>>(
                Comparator<String> { o1, o2 -> o1.compareTo(o2) })
        tmpData.forEach {
            data ->
            val pinyin = getPinyin(data.name)

            // Items with the same pinyin share one bucket in arrival order.
            val list: ArrayList<IndexItem> = treeMap[pinyin] ?: arrayListOf()
            list.add(data)
            treeMap.put(pinyin, list)
        }
        datalist.clear()
        var tmp = '0'
        treeMap.keys.forEach {
            val char = it[0]
            // For example, the keys "ba", "bei" and "chen" give the rows B, the ba items, the bei
            // items, C, and the chen items.
            if (char != tmp) {
                datalist.add(IndexItem().apply {
                    type = 0
                    name = char.toString().toUpperCase()
                })
                tmp = char
            }
            treeMap[it]?.forEach {
                datalist.add(IndexItem().apply {
                    type = 1
                    name = it.name
                    value = it.value

                })
            }
        }

        // move '#' index item to the bottom of listview
        if (datalist.isNotEmpty() && datalist[0].name.startsWith("#")) {
            // The block before the first non-'#' header moves after the rest, so [#, x, A, a1]
            // becomes [A, a1, #, x]. If only '#' exists, index is -1 and the order stays.
            val index = (datalist.indexOfFirst { it.type == 0 && !it.name.startsWith("#") })
            if (index > 0) {
                val temp = arrayListOf<IndexItem>()
                for (idx in index..datalist.size - 1) {
                    temp.add(datalist[idx])
                }
                for (idx in 0..index - 1) {
                    temp.add(datalist[idx])
                }
                datalist.clear()
                datalist.addAll(temp)
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return datalist[position].type
    }

    abstract fun onCreateItemViewHolder(viewGroup: ViewGroup): V
    abstract fun onBindItemViewHolder(holder: V, data: T)
    abstract fun getIndexItem(data: T): IndexItem

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                SectionViewHolder(viewGroup)
            }
            else -> {
                return onCreateItemViewHolder(viewGroup)
            }
        }
    }

    override fun getItemCount(): Int {
        return datalist.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> (viewHolder as IndexSectionAdapter<*, *>.SectionViewHolder).update(position)
            else -> {
                // This throws if getIndexItem returned an item without a value.
                val data = datalist[position].value!!
                onBindItemViewHolder(viewHolder as V, data)
            }
        }
    }

    inner class SectionViewHolder(viewGroup: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.pd_index_section_view, viewGroup, false)) {
        fun update(position: Int) {
            itemView.findViewById<TextView>(R.id.title_text).text = datalist[position].name
        }
    }

    /**
     * As an inner class, each instance belongs to one adapter, so getIndexItem must create it
     * through that adapter.
     */
    inner class IndexItem {
        var name = ""
        var type = 0
        var value: T? = null
    }

    interface OnDataChangedListener {
        fun onLettersChanged(letters: List<String>?)
    }
}
