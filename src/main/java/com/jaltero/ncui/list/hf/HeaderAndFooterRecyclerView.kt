/*
 * The adapter given to setAdapter is wrapped in WrapperAdapter. The wrapper puts at most one
 * header row, the whole headerContainer, at position 0 and one footer row at the end. It shifts
 * inner positions by headerViewCount and forwards the inner adapter's change events with the same
 * shift. getAdapter returns the inner adapter, while super.getAdapter returns the wrapper, which
 * addHeaderView and addFooterView notify.
 */
package com.jaltero.ncui.list.hf

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * RecyclerView with a header row and a footer row around its adapter's rows. Header views are
 * stacked in headerContainer, footer views in footerContainer; each container is one row and is
 * shown only while it holds views. adapter reads back the adapter that was set, not the wrapper.
 */
open class HeaderAndFooterRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    /**
     * Both containers are created with the view, and the setter is private, so the non-null
     * assertions below rely on nothing in this class setting them to null.
     */
    var headerContainer: LinearLayout? = newContainer()
        private set
    var footerContainer: LinearLayout? = newContainer()
        private set
    private var mInnerAdapter: Adapter<ViewHolder>? = null

    /**
     * The count is 1 no matter how many header views the container holds: three headers still make
     * one row.
     */
    val headerViewCount: Int
        get() = if ((headerContainer?.childCount ?: 0) > 0) 1 else 0

    val footerViewCount: Int
        get() = if ((footerContainer?.childCount ?: 0) > 0) 1 else 0

    private fun newContainer() = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    fun addHeaderView(header: View) {
        headerContainer!!.addView(header)
        // A full refresh is needed because the first header changes headerViewCount from 0 to 1,
        // which shifts every inner position. Before an adapter is set, only the container changes.
        super.getAdapter()?.notifyDataSetChanged()
    }

    fun addFooterView(footer: View) {
        footerContainer!!.addView(footer)
        super.getAdapter()?.notifyDataSetChanged()
    }

    @Suppress("UNCHECKED_CAST")
    override fun setAdapter(adapter: Adapter<*>?) {
        // The unchecked cast lets the wrapper call the inner adapter's typed methods with a plain
        // ViewHolder.
        mInnerAdapter = adapter as Adapter<ViewHolder>?
        super.setAdapter(if (adapter == null) null else WrapperAdapter(adapter))
    }

    override fun getAdapter(): Adapter<*>? = mInnerAdapter

    private class ContainerHolder(view: View) : ViewHolder(view)

    private inner class WrapperAdapter(val inner: Adapter<ViewHolder>) : Adapter<ViewHolder>() {
        init {
            inner.registerAdapterDataObserver(object : AdapterDataObserver() {
                override fun onChanged() = notifyDataSetChanged()
                override fun onItemRangeChanged(positionStart: Int, itemCount: Int) =
                        notifyItemRangeChanged(positionStart + headerViewCount, itemCount)
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) =
                        notifyItemRangeInserted(positionStart + headerViewCount, itemCount)
                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) =
                        notifyItemRangeRemoved(positionStart + headerViewCount, itemCount)
                // Moves are not mapped and trigger a full refresh instead.
                override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) =
                        notifyDataSetChanged()
            })
        }

        override fun getItemCount() = headerViewCount + inner.itemCount + footerViewCount

        /**
         * With one header, 5 inner items and one footer: position 0 is the header, 1 to 5 are
         * inner items 0 to 4, and 6 is the footer.
         */
        override fun getItemViewType(position: Int): Int = when {
            position < headerViewCount -> TYPE_HEADER
            position >= headerViewCount + inner.itemCount -> TYPE_FOOTER
            else -> inner.getItemViewType(position - headerViewCount)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = when (viewType) {
            // A view can have only one parent, so the container is removed from any previous
            // parent before it becomes this holder's itemView.
            TYPE_HEADER -> ContainerHolder(detached(headerContainer!!))
            TYPE_FOOTER -> ContainerHolder(detached(footerContainer!!))
            else -> inner.onCreateViewHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Container rows need no binding, because their content is the views that were added
            // to them.
            if (holder !is ContainerHolder) inner.onBindViewHolder(holder, position - headerViewCount)
        }

        private fun detached(view: View): View {
            (view.parent as? ViewGroup)?.removeView(view)
            return view
        }
    }

    companion object {
        /**
         * Inner view types must differ from these two values, otherwise their rows would be
         * created as containers.
         */
        private const val TYPE_HEADER = Int.MIN_VALUE
        private const val TYPE_FOOTER = Int.MIN_VALUE + 1
    }
}
