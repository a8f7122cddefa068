/*
 * Turns a flat list of head and child beans into an expandable RecyclerView list with a floating
 * header over it. Each expand, collapse or child change edits mOriginList and resubmits a fresh
 * copy through submitData, so mOriginList matches what ListAdapter shows. Initial data should also
 * go through submitData, since the expand and collapse paths read only mOriginList. Once attached,
 * a scroll listener keeps an overlay header bound to the head at the top, or to an earlier head it
 * has seen when scrolling up.
 */
package com.jaltero.ncui.stickHeadView

import android.content.Context
import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.util.DiffUtil
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.jaltero.ncui.list.NCListView

/**
 * The default diff matches rows by onlyId and compares their contents with equals.
 */
abstract class AbsStickAdapter<T : AbsStickHeadBean<T>, S : RecyclerView.ViewHolder, I : RecyclerView.ViewHolder>(val context: Context, mDiff: DiffUtil.ItemCallback<T> = object : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem.onlyId == newItem.onlyId
    }

    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem == newItem
    }
}) : ListAdapter<T, RecyclerView.ViewHolder>(mDiff) {
    companion object {
        const val ITEM_STICK_HEAD = 1000
        const val ITEM__ITEM = 2000
    }

    // The head most recently expanded. When onlyOneExpand is true, its children are dropped before
    // another head expands.
    var mLastItem: T? = null
    // Holds the rows of the last submitData call. Every structural change edits this list and then
    // resubmits it.
    private val mOriginList = ArrayList<T>()
    abstract fun stickHeadLayout(): Int

    abstract fun useItemLayout(): Int

    abstract fun bindStickVH(stickVH: S, item: T)

    abstract fun bindUseVH(useItemVH: I, item: T)

    abstract fun createStickHeadVH(inflate: View?): S

    abstract fun createItemVH(inflate: View?): I

    // When true, expanding a head first removes the previous head's children from mOriginList.
    // That removal is shown by the submitData call in onExpandView.
    open fun onlyOneExpand(): Boolean = false

    open fun clickStickHeadAction(item: T, holder: S) {}

    override fun onBindViewHolder(stickVH: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) != ITEM_STICK_HEAD) {
            bindUseVH(stickVH as I, getItem(position))
        } else {
            // The scroll listener checks this tag to tell that a head row has reached the top.
            stickVH.itemView.tag = "stickHead"
            bindStickVH(stickVH as S, getItem(position))
            stickVH.itemView.setOnClickListener {
                // Reads the position when the click happens, so the bean still matches after rows
                // are inserted or removed.
                val absStickHeadBean = getItem(stickVH.adapterPosition)
                clickStickHeadView(absStickHeadBean)
                clickStickHeadAction(absStickHeadBean, stickVH as S)
            }
        }
    }

    open fun clickStickHeadView(item: T) {
        // The flag flips after the view change, so expandView still sees the head as collapsed.
        if (!item.isExpand) expandView(item) else collapseView(item)
        item.isExpand = !item.isExpand
    }

    override fun getItemCount(): Int {
        return super.getItemCount()
    }

    //收起
    private fun collapseView(item: T) {
        val list = ArrayList<T>()
        // removeAll returns false when none of the children are in the list. In that case nothing
        // is resubmitted.
        if (mOriginList.removeAll(item.subList)) {
            list.addAll(mOriginList)
            submitData(list)
        }
    }

    //展开
    open fun expandView(item: T) {
        if (onlyOneExpand()) {
            // Clears the previous head's children and flag without submitting; the next submitData
            // publishes both changes together.
            mLastItem?.apply {
                mOriginList.removeAll(this.subList)
                isExpand = false
            }

        }
        mLastItem = item
        onExpandView(item)
    }

    open fun onExpandView(item: T) {
        val list = ArrayList<T>()
        var positon = -1
        var bean: T? = null
        // Finds the head by equals; if it appears more than once, the last match wins. Example: a
        // head at index 2 with three children gets them inserted at indexes 3 to 5. If no match is
        // found, the index stays -1, bean stays null and an empty list is inserted.
        mOriginList.forEach {
            if (item == it) {
                positon = mOriginList.indexOf(it)
                bean = it
            }
        }
        mOriginList.addAll(positon + 1, bean?.subList ?: arrayListOf())
        list.addAll(mOriginList)
        submitData(list)
    }

    open fun setSubItem(item: T, refresh: Boolean, subItem: ArrayList<T>) {
        // With refresh, the old children are dropped from both the list and subList. Without
        // refresh, the shown children are only taken off the list and the new ones are appended
        // after them. Example: old children [a, b] with [c] gives head, a, b, c. Either way, the
        // head ends up expanded.
        if (refresh) {
            mOriginList.removeAll(item.subList)
            item.subList.clear()
        } else if (item.isExpand) {
            mOriginList.removeAll(item.subList)
        }
        item.subList.addAll(subItem)
        val list = ArrayList<T>()
        var positon = -1
        var bean: T? = null
        mOriginList.forEach {
            if (item == it) {
                positon = mOriginList.indexOf(it)
                bean = it
            }
        }
        mOriginList.addAll(positon + 1, bean?.subList ?: arrayListOf())
        item.isExpand = true
        list.addAll(mOriginList)
        submitData(list)
    }

    fun submitData(list: ArrayList<T>) {
        // Copies the rows into mOriginList. Callers pass a new ArrayList each time, so later edits
        // to mOriginList do not change the list ListAdapter holds.
        mOriginList.clear()
        mOriginList.addAll(list)
        submitList(list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = when (viewType) {
            ITEM_STICK_HEAD -> {
                createStickHeadVH(LayoutInflater.from(parent.context).inflate(stickHeadLayout(), parent, false))
            }
            else -> {
                createItemVH(LayoutInflater.from(parent.context).inflate(useItemLayout(), parent, false))
            }
        }
        return inflate
    }

    override fun getItemViewType(position: Int): Int {
        return if (getItem(position).isHeadStick) {
            ITEM_STICK_HEAD
        } else {
            ITEM__ITEM
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        if (!hasStickHead()) return
        // The layout manager must be a LinearLayoutManager, or the cast fails.
        val manager = recyclerView.layoutManager as LinearLayoutManager
        // Adapter positions of heads seen at the top, in the order they were first seen.
        // mVHHashMap keeps the overlay holder made for each of them.
        val mStickPostion = ArrayList<Int>()
        var mLatestPostion = -1
        val mVHHashMap = HashMap<Int, S>()

        // A parent that is not a FrameLayout throws before the overlay is added.
        if (recyclerView.parent !is FrameLayout) throw IllegalAccessException("recycle parent must FrameLayout")
        // Floating header laid over the list inside the parent layout
        val view = View.inflate(context, stickHeadLayout(), null)
        if (recyclerView.parent is FrameLayout) {
            (recyclerView.parent as FrameLayout).addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        } else {
            (recyclerView.parent as NCListView).addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val findFirstVisibleItemPosition = manager.findFirstVisibleItemPosition()
                val findViewHolderForAdapterPosition = recyclerView?.findViewHolderForAdapterPosition(findFirstVisibleItemPosition)
                // Returns when no holder is bound at that position, for example at -1 when the
                // list is empty.
                if (findViewHolderForAdapterPosition == null || findViewHolderForAdapterPosition.itemView == null) return

                if (findViewHolderForAdapterPosition.itemView.tag == "stickHead") {
                    // A fresh holder is built over the overlay view each time, and the overlay's
                    // click is pointed at this head.
                    val stickVH = createStickHeadVH(view)
                    bindStickVH(stickVH, getItem(findFirstVisibleItemPosition))
                    view.setOnClickListener {
                        val item = getItem(findFirstVisibleItemPosition)
                        clickStickHeadView(item)
                        clickStickHeadAction(item, stickVH)
                    }
                    // Only the first holder made for a position is stored.
                    if (!mStickPostion.contains(findFirstVisibleItemPosition)) {
                        mStickPostion.add(findFirstVisibleItemPosition)
                        mVHHashMap[findFirstVisibleItemPosition] = stickVH
                    }
                    mLatestPostion = findFirstVisibleItemPosition
                } else {
                    // When scrolling up past a non-head row, the recorded positions are walked
                    // newest-first and the first one above the top row is taken. Example: with
                    // recorded [0, 5, 9] and the top row at 7, 9 is skipped and 5 is used.
                    if (dy < 0) {
                        val reversePrePosition = ArrayList<Int>()
                        reversePrePosition.addAll(mStickPostion)
                        reversePrePosition.reverse()
                        for (i in reversePrePosition) {
                            if (i >= findFirstVisibleItemPosition) continue
                            // Rebinding happens when the match differs from the header shown last.
                            if (mLatestPostion != i) {
                                val stickVH = mVHHashMap[i] as S
                                bindStickVH(stickVH, getItem(i))
                                view.setOnClickListener {
                                    val item = getItem(i)
                                    clickStickHeadView(item)
                                    clickStickHeadAction(item, stickVH)
                                }
                            }
                            mLatestPostion = i
                            break
                        }
                    }
                }
            }
        })
    }

    open fun hasStickHead() = true

}
