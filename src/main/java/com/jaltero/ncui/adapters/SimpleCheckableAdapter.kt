/*
 * Each submitted value is wrapped in a CheckableItem, and taps on rows flip that state. The
 * Builder sets the single-select flag and the three callbacks; an adapter made with the
 * constructor alone is multi-select and has no callbacks. A tap changes the item, calls the
 * check-changed callback, then rebinds every row. Binding stores the row's item in its holder and
 * calls the bind callback, which is where the caller must draw the checked state. The init
 * callback runs once per holder, before any item is bound, so it gets a function for reading the
 * current item later.
 */
package com.jaltero.ncui.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * One-layout list whose rows can be checked: a tap on a row toggles it (in single-select mode it
 * replaces the checked row). Each item is wrapped with its checked state.
 */
class SimpleCheckableAdapter<T>(private val layoutResId: Int) : RecyclerView.Adapter<SimpleCheckableAdapter<T>.ViewHolder>() {

    /**
     * The same instance is handed to every callback. submitData and addAll always create items
     * unchecked.
     */
    class CheckableItem<T>(val data: T, var isChecked: Boolean = false)

    private val listData = mutableListOf<CheckableItem<T>>()
    private var mSingleSelect = false
    private var mBindViewObserver: ((View, Int, CheckableItem<T>) -> Unit)? = null
    private var mCheckChangedObserver: ((View, Boolean, CheckableItem<T>) -> Unit)? = null
    private var mInitViewObserver: ((SimpleCheckableAdapter<T>, View, () -> CheckableItem<T>?) -> Unit)? = null

    /** The checked items, in list order; callers read it as selectItems or getSelectItems(). */
    val selectItems: List<T>
        /**
         * The JvmName keeps this getter from clashing on the JVM with the getSelectItems function
         * below, which has the same default getter name.
         */
        @JvmName("selectItems") get() = getSelectItems()

    /**
     * filter keeps list order, and the result is empty when nothing is checked.
     */
    fun getSelectItems(): List<T> = listData.filter { it.isChecked }.map { it.data }

    /** The positions of the checked items. */
    val selectIndex: List<Int>
        get() = listData.indices.filter { listData[it].isChecked }

    /**
     * Earlier checked states are dropped along with the old items.
     */
    fun submitData(list: List<T>) {
        listData.clear()
        list.forEach { listData.add(CheckableItem(it)) }
        notifyDataSetChanged()
    }

    fun addAll(list: List<T>?) {
        // A null list appends nothing but still refreshes, and existing checks are kept.
        list?.forEach { listData.add(CheckableItem(it)) }
        notifyDataSetChanged()
    }

    fun clear() {
        listData.clear()
        notifyDataSetChanged()
    }

    /** Checks exactly the given positions; positions outside the list are skipped. */
    fun setSelectIndex(list: List<Int>) {
        // Single-select mode is not applied here, so several positions can end up checked;
        // selectAll behaves the same way.
        listData.forEachIndexed { index, item -> item.isChecked = list.contains(index) }
        notifyDataSetChanged()
    }

    fun selectAll() {
        listData.forEach { it.isChecked = true }
        notifyDataSetChanged()
    }

    inner class ViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)) {
        /**
         * Stays null until the first update, and the click handler ignores taps until then.
         */
        private var itemValue: CheckableItem<T>? = null

        init {
            itemView.setOnClickListener {
                val value = itemValue ?: return@setOnClickListener
                // In single-select mode, tapping an unchecked row clears all others and checks it.
                // Tapping an already checked row falls to the else branch and unchecks it, so no
                // row may be checked afterwards.
                if (mSingleSelect && !value.isChecked) {
                    listData.forEach { it.isChecked = false }
                    value.isChecked = true
                } else {
                    value.isChecked = !value.isChecked
                }
                // The callback sees the new state. It fires only for taps, not for submitData,
                // setSelectIndex or selectAll.
                mCheckChangedObserver?.invoke(itemView, value.isChecked, value)
                // Every row is refreshed because in single-select mode another row may have been
                // unchecked.
                notifyDataSetChanged()
            }
            // This runs while the holder is being built, when itemValue is still null. The lambda
            // reads itemValue only when it is called.
            mInitViewObserver?.invoke(this@SimpleCheckableAdapter, itemView) { itemValue }
        }

        fun update(position: Int) {
            // itemValue is set before the callback, so a later tap acts on the item this row
            // shows.
            itemValue = listData[position]
            mBindViewObserver?.invoke(itemView, position, listData[position])
        }
    }

    class Builder<T>(private val layoutResId: Int) {
        private var singleSelect = false
        private var bindViewObserver: ((View, Int, CheckableItem<T>) -> Unit)? = null
        private var checkChangedObserver: ((View, Boolean, CheckableItem<T>) -> Unit)? = null
        private var initViewObserver: ((SimpleCheckableAdapter<T>, View, () -> CheckableItem<T>?) -> Unit)? = null

        fun setSingleSelect(single: Boolean): Builder<T> {
            singleSelect = single
            return this
        }

        fun onBindView(observer: (View, Int, CheckableItem<T>) -> Unit): Builder<T> {
            bindViewObserver = observer
            return this
        }

        fun onCheckChanged(observer: (View, Boolean, CheckableItem<T>) -> Unit): Builder<T> {
            checkChangedObserver = observer
            return this
        }

        fun onInitView(observer: (SimpleCheckableAdapter<T>, View, () -> CheckableItem<T>?) -> Unit): Builder<T> {
            initViewObserver = observer
            return this
        }

        fun build(): SimpleCheckableAdapter<T> = SimpleCheckableAdapter<T>(layoutResId).also {
            it.mSingleSelect = singleSelect
            it.mBindViewObserver = bindViewObserver
            it.mCheckChangedObserver = checkChangedObserver
            it.mInitViewObserver = initViewObserver
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent)

    override fun getItemCount() = listData.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.update(position)
    }
}
