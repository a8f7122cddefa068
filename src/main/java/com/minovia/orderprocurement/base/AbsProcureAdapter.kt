/*
 * Base RecyclerView list adapter that inflates one layout for every row and leaves view-holder
 * creation and binding to subclasses through three abstract hooks. DiffUtil compares items when a
 * new list is submitted, and getOriginalList copies whatever list the adapter currently shows.
 */
package com.minovia.orderprocurement.base

import android.content.Context
import android.support.annotation.LayoutRes
import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class AbsProcureAdapter<T, UVH : RecyclerView.ViewHolder>(val context: Context) : ListAdapter<T, UVH>(object : DiffUtil.ItemCallback<T>() {
    /**
     * Returning false means no old item ever matches a new one, so each submitted list is diffed
     * as a full removal plus insertion.
     */
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        return false
    }

    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem == newItem
    }
}) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UVH {
        // The row is inflated with attachToRoot false so that RecyclerView can attach it itself;
        // viewType is ignored.
        return getItemVH(LayoutInflater.from(context).inflate(getItemLayRes(), parent, false))
    }

    override fun onBindViewHolder(holder: UVH, position: Int) {
        bindItemViewHolder(holder, getItem(position))
    }

    public override fun submitList(list: MutableList<T>?) {
        super.submitList(list)
    }

    @LayoutRes
    abstract fun getItemLayRes(): Int

    abstract fun getItemVH(view: View?): UVH

    abstract fun bindItemViewHolder(holder: UVH, item: T)

    // Returns a fresh copy, which is empty when nothing is shown, so edits to it do not change the
    // adapter.
    fun getOriginalList(): ArrayList<T> {
        val list = ArrayList<T>()
        for (i in 0 until itemCount) {
            list.add(getItem(i))
        }
        return list
    }
}
