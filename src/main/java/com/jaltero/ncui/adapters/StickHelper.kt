/*
 * Pairs header holders with adapter positions by index. When the first visible row is a registered
 * position, it toggles that header's view in a FrameLayout. init must run before onScrolled,
 * because it sets the lateinit parent and layout manager.
 */
package com.jaltero.ncui.adapters

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.FrameLayout

/**
 * 支持顶部悬停
 */
class StickHelper<SV : RecyclerView.ViewHolder> {
    protected val mGroups = ArrayList<SV>()
    protected val mPostion = ArrayList<Int>()
    lateinit var mLinearLayoutManager: LinearLayoutManager
    protected lateinit var mParent: FrameLayout

    fun init(parent: FrameLayout, linearLayoutManager: LinearLayoutManager) {
        mGroups.clear()
        mPostion.clear()
        mParent = parent
        mLinearLayoutManager = linearLayoutManager
    }

    fun addVH(stickGroupVH: SV) {
        // addVH and addPostion must be called in the same order, because onScrolled looks up the
        // holder at the index of the position.
        mGroups.add(stickGroupVH)
    }

    fun addPostion(postion: Int) {
        mPostion.add(postion)
    }

    fun onScrolled() {
        val postion = mLinearLayoutManager.findFirstVisibleItemPosition()
        if (mPostion.contains(postion)) {//是否是分组
            val index = mPostion.indexOf(postion)
            val sv = mGroups[index]
            val stickHead = StickHead<SV>()
            stickHead.postion = index
            stickHead.sv = sv
            // If the header's view is not under the parent it is added, and if it is, it is
            // removed. Repeated scroll events on the same first row therefore alternate.
            stickHead.show = sv.itemView.parent === mParent
            if (!stickHead.show) {
                mParent.addView(sv.itemView)
                stickHead.show = true
            } else {
                mParent.removeView(sv.itemView)
                stickHead.show = false
            }
        }
    }

    inner class StickHead<SV> {
        var postion: Int = 0
        var show: Boolean = false
        var sv: SV? = null
    }
}
