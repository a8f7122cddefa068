/*
 * Base for lists with one row type. Subclasses create the holders, and each bind passes the item
 * at that position to the holder's update. Diffing uses SimpleDiffCallback.
 */
package com.jaltero.ncui.adapters

import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

/**
 *  封装了ListAdapter的使用，针对只有一种Item类型的RecyclerView
 */
abstract class SingleTypeAdapter<Item>:ListAdapter<Item, SingleTypeAdapter<Item>.SingleTypeViewHolder<Item>>(SimpleDiffCallback()){

    override fun onBindViewHolder(holder: SingleTypeViewHolder<Item>, position: Int) {
        // The item comes from the list most recently submitted through ListAdapter.
        holder.update(getItem(position))
    }

    abstract inner class SingleTypeViewHolder<Item>(layoutId:Int,parent: ViewGroup): RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)){
        abstract fun update(item:Item)
    }


}
