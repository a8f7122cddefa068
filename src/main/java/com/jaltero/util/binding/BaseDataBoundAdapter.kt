package com.jaltero.util.binding

import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.annotation.LayoutRes
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * RecyclerView adapter over data-bound rows: a position's view type is its layout, each holder
 * keeps the binding of its row, and a bind sets the row's variables through bindItem.
 */
abstract class BaseDataBoundAdapter<T : ViewDataBinding> : RecyclerView.Adapter<BaseDataBoundAdapter.DataBoundViewHolder<T>>() {

    class DataBoundViewHolder<T : ViewDataBinding>(val binding: T) : RecyclerView.ViewHolder(binding.root)

    @LayoutRes
    abstract fun getItemLayoutId(position: Int): Int

    protected abstract fun bindItem(holder: DataBoundViewHolder<T>?, position: Int, payloads: MutableList<Any>?)

    override fun getItemViewType(position: Int): Int = getItemLayoutId(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataBoundViewHolder<T> =
            DataBoundViewHolder(DataBindingUtil.inflate<T>(LayoutInflater.from(parent.context), viewType, parent, false))

    override fun onBindViewHolder(holder: DataBoundViewHolder<T>, position: Int) {
        bindItem(holder, position, null)
    }
}
