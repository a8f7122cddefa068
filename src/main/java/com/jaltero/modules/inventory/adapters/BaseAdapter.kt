/*
 * Lays out a grouped RecyclerView in which each header row is followed by the child rows of its
 * group. mHeaderIndex holds the adapter positions of the header rows, and it decides each
 * position's view type and group. The row count is dataList.size plus getProductCount(), or a
 * single empty row while mHeaderIndex is empty. Subclasses supply the three kinds of holder, the
 * product count and the per-group hooks. onBindViewHolder binds nothing here.
 */
package com.jaltero.modules.inventory.adapters

import android.support.v7.widget.RecyclerView
import android.util.SparseBooleanArray
import android.view.ViewGroup
import android.widget.TextView

/**
 * adapter for grouping recycler view
 * @property batchTextView TextView in item
 * @property TYPE_HEADER Int
 * @property TYPE_CHILD Int
 * @property TYPE_EMPTY Int
 * @property mBooleanMap SparseBooleanArray
 * @property mContentMap HashMap<Int, List<C>>
 * @property mHeaderIndex ArrayList<Int>
 * @property dataList ArrayList<T>
 */
abstract class BaseAdapter<T, C, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    protected var batchTextView: TextView? = null

    protected var warehouseTextView: TextView? = null

    protected val mBooleanMap:SparseBooleanArray by lazy { SparseBooleanArray() }

    protected val mContentMap:HashMap<Int, List<C>> by lazy { HashMap<Int, List<C>>() }

    /**
     * Adapter positions of header rows; getPersonOfGroup assumes they are in ascending order.
     */
    protected val mHeaderIndex:ArrayList<Int> by lazy { ArrayList<Int>() }

    companion object {
        /**
         * Returned by getItemViewType and matched in onCreateViewHolder to choose which holder
         * factory runs.
         */
        const val TYPE_HEADER = 2
        const val TYPE_CHILD = 3
        const val TYPE_EMPTY = 4
    }

    var dataList = ArrayList<T>()

    abstract fun updateBatch(groupIndex:Int, childIndex: Int)

    abstract fun updateWarehouse(groupIndex: Int, childIndex: Int)

    /**
     * Number of children in the given group.
     */
    abstract fun getCountOfGroup(groupIndex:Int):Int

    abstract fun getProductCount() : Int

    abstract fun createGroupViewHolder(parent: ViewGroup):VH

    abstract fun createChildViewHolder(parent: ViewGroup):VH

    abstract fun createEmptyHolder(parent: ViewGroup):VH

    protected fun isHeaderView(position:Int) : Boolean {
        return mHeaderIndex.contains(position)
    }

    /**
     * Get real position of content item.
     */
    protected fun getGroupRealCount(position: Int):Int {
        // Gives the group number only for a header position, and -1 for any other position.
        return mHeaderIndex.indexOf(position)
    }

    /**
     * Index of the group that contains the given position.
     */
    protected fun getPersonOfGroup(position: Int):Int {
        // With headers [0, 3, 7], position 5 finds 7 at index 2, which gives group 1; position 8
        // finds nothing, which gives 3 - 1 = 2.
        val index = mHeaderIndex.indexOfFirst { it > position }
        return (if (index != -1) index else mHeaderIndex.size) -1
    }

    private fun getGroupCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return when (viewType) {
            TYPE_HEADER -> createGroupViewHolder(parent)
            TYPE_CHILD -> createChildViewHolder(parent)
            else -> createEmptyHolder(parent)
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {

    }

    override fun getItemCount(): Int {
        val groupCount = this.getGroupCount()
        val productCount = this.getProductCount()
        val total = groupCount + productCount
        // The single row is typed TYPE_EMPTY by getItemViewType, so the empty holder is built
        // whatever the counts are.
        if (mHeaderIndex.isEmpty())
            return 1
        return total
    }

    open override fun getItemViewType(position: Int): Int {
        if (mHeaderIndex.isEmpty()) return TYPE_EMPTY
        return if (this.isHeaderView(position)) TYPE_HEADER else TYPE_CHILD
    }
}
