/*
 * Supplies grid cells for StatisticItem entries, each with an icon and a name, and forwards taps
 * with the item and its position to an OnAdapterItemClickListener. Contents change through clear
 * followed by addAll; only addAll notifies the RecyclerView. Taps are throttled per cell, so only
 * the first tap within a second is forwarded.
 */
package com.jaltero.modules.statistic.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.bean.StatisticItem
import com.jaltero.modules.OnAdapterItemClickListener
import com.jaltero.newcore.R
import com.squareup.picasso.Picasso

import java.util.concurrent.TimeUnit

class StatisticAdapter(private val context: Context) : RecyclerView.Adapter<StatisticAdapter.StatisticViewHolder>() {
    private val listData = mutableListOf<StatisticItem>()
    /**
     * Because of the `in` variance, a listener typed for any supertype of StatisticItem is
     * accepted. While the listener is null, taps are ignored.
     */
    private var itemClickListener: OnAdapterItemClickListener<in StatisticItem>? = null
    fun addAll(items: List<StatisticItem>) {
        this.listData.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * No notification is sent here; the next addAll triggers the redraw.
     */
    fun clear() {
        this.listData.clear()
    }

    override fun onBindViewHolder(holder: StatisticViewHolder, position: Int) {
        holder.update(position)
    }

    fun setOnAdapterIttemClickListener(l: OnAdapterItemClickListener<in StatisticItem>) {
        itemClickListener = l
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatisticViewHolder {
        return StatisticViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    inner class StatisticViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_main_statistics, parent, false)) {
        /**
         * Set in update, so a click reports the position from the last bind.
         */
        var itemPosition: Int? = null
        var itemValue: StatisticItem? = null

        init {
            // Ignore repeated taps within one second
            RxView.clicks(itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                itemClickListener?.onItemClick(itemValue!!, itemPosition!!)
            }
        }

        fun update(position: Int) {
            this.itemPosition = position
            itemValue = listData[position]
            // For a null or blank icon, any pending Picasso load on this reused ImageView is
            // cancelled first, so an earlier item's image cannot arrive later and replace the
            // placeholder. Otherwise the URL is loaded, with the placeholder shown until it
            // arrives.
            if (itemValue!!.icon.isNullOrBlank()) {
                Picasso.with(context).cancelRequest(itemView.findViewById<ImageView>(R.id.item_image))
                itemView.findViewById<ImageView>(R.id.item_image).setImageResource(R.drawable.ic_placeholder_small)
            } else {
                Picasso.with(context).load(itemValue!!.icon)
                        .placeholder(R.drawable.ic_placeholder_small)
                        .into(itemView.findViewById<ImageView>(R.id.item_image))
            }
            itemView.findViewById<TextView>(R.id.item_text).text = itemValue!!.name
        }
    }
}
