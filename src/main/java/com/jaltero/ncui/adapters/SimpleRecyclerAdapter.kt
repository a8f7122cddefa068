/*
 * Holds its own list of items for a single-layout RecyclerView and refreshes the whole list after
 * each change. Builder copies its callbacks onto the adapter. The init callback runs once as each
 * holder is created. The bind callback runs on every bind with the row view, position and item.
 */
package com.jaltero.ncui.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class SimpleRecyclerAdapter<T>(val layoutResId: Int) : RecyclerView.Adapter<SimpleRecyclerAdapter<T>.SimpleListViewHolder>() {

    private val listData: MutableList<T> = arrayListOf()

    fun add(value: T?) {
        // A null value adds nothing, but the full refresh still runs. addAll treats a null or
        // empty list the same way.
        if (value != null) listData.add(value)
        notifyDataSetChanged()
    }

    fun addAll(values: List<T>?) {
        if (!values.isNullOrEmpty()) listData.addAll(values)
        notifyDataSetChanged()
    }

    fun clear() {
        listData.clear()
        notifyDataSetChanged()
    }

    fun remove(value: T?) {
        if (value != null) {
            // Removes only the first equal element. Nothing is notified when value is null.
            listData.remove(value)
            notifyDataSetChanged()
        }
    }

    fun getItemPosition(item:T):Int{
       // Returns -1 when no element equals item.
       return listData.indexOf(item)
    }

    fun getItem(position:Int): T?{
      // Out-of-range positions, such as -1 from getItemPosition, give null instead of throwing.
      return  if (position >= 0 && position < listData.size){
          listData[position]
      }else{
          null
      }
    }

    fun getAllItems():List<T>{
        // Returns the backing list itself, so it reflects later add, remove and clear calls.
        return listData
    }

    private var mBindViewObserver: ((View, Int, T) -> Unit)? = null
    private var mInitViewObserver: ((SimpleRecyclerAdapter<T>, View, () -> T?) -> Unit)? = null

    inner class SimpleListViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            layoutResId,
            parent, false
        )
    ) {
        var itemValue: T? = null
            private set

        init {
            // The lambda reads itemValue when it is called, so the init callback can later get the
            // item bound to this holder, for example in a click listener. Before the first bind it
            // returns null.
            mInitViewObserver?.invoke(this@SimpleRecyclerAdapter, itemView) {
                this.itemValue
            }
        }

        fun update(position: Int) {
            itemValue = listData[position]
            mBindViewObserver?.invoke(itemView, position, itemValue!!)
        }
    }

    class Builder<T>(private val layoutResId: Int){

        private var mBindViewObserver: ((View, Int, T) -> Unit)? = null
        private var mInitViewObserver: ((SimpleRecyclerAdapter<T>, View, () -> T?) -> Unit)? = null

        fun onBindView(observer: (View, Int, T) -> Unit):Builder<T>{
            this.mBindViewObserver = observer
            return this
        }

        fun onInitView(observer: (SimpleRecyclerAdapter<T>, View, () -> T?) -> Unit):Builder<T>{
            this.mInitViewObserver =observer
            return this
        }

        fun build():SimpleRecyclerAdapter<T>{
            val adatper = SimpleRecyclerAdapter<T>(layoutResId)
            adatper.mBindViewObserver = this.mBindViewObserver
            adatper.mInitViewObserver = this.mInitViewObserver
            return adatper
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleListViewHolder {
        return SimpleListViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: SimpleListViewHolder, position: Int) {
        holder.update(position)
    }
}
