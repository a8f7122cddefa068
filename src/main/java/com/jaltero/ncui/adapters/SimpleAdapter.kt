/*
 * Shows a list in a RecyclerView with one layout for every row, and ListAdapter diffs each
 * submitted list with the given item callback. Each bind stores the item on the holder and runs
 * the optional init callback if the holder is new. It then calls the bind callback with the row
 * view.
 */
package com.jaltero.ncui.adapters

import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

open class SimpleAdapter<Item>(
    private val layoutId: Int,
    private val bindViewCallback: BindViewCallback<Item>,
    private val initHolderViewCb: ((View,Item)->Unit)? = null,
    diffCallback: DiffUtil.ItemCallback<Item> = SimpleDiffCallback()
) : ListAdapter<Item, SimpleAdapter<Item>.SimpleViewHolder>(diffCallback) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        return SimpleViewHolder(parent, layoutId)
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        holder.value = getItem(position)
        if (!holder.initCallbackDone) {
            holder.initCallbackDone = true
            // The init callback runs before bindView, so any setup it does on the view is in place
            // before the first bind writes data.
            initHolderViewCb?.invoke(holder.itemView, getItem(position))
        }
        bindViewCallback.bindView(holder.itemView, getItem(position))
    }

    inner class SimpleViewHolder(parent: ViewGroup, layoutId: Int) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                layoutId, parent,
                false
            )
        ) {
        var value: Item? = null

        // The init callback runs once per holder, on its first bind, when an item is available.
        var initCallbackDone = false
    }

    interface BindViewCallback<Item> {
        fun bindView(itemView: View, item: Item)
    }

    /**
     * Reads each position into a new list, so the result is empty when nothing was submitted and
     * is not changed by later submissions.
     */
    fun getAllItems():List<Item>{
        val itemList = mutableListOf<Item>()
        (0 until itemCount).forEach {
            itemList.add(getItem(it))
        }
        return itemList
    }

}
