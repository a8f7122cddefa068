/*
 * Pins up to three group view holders from OpMaterialAdapter inside a FrameLayout container and
 * records which adapter position each shown holder belongs to. Setters store the holders and
 * positions. The show methods set a flag, attach or reveal the holder's item view and map the
 * position to the holder. The remove methods clear the flag and detach or hide the view. init must
 * receive the container first, because every container call is a safe call and does nothing while
 * it is null.
 */
package com.jaltero.procedure.module.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout

class StickHelper {

    var showByOrderGroupVH = false
    var byOrderGroupVH: OpMaterialAdapter.ByOrderGroupVH? = null
    var showAllocateGroup = false
    var mAllocateGroupVH: OpMaterialAdapter.AllocateGroupVH? = null
    var showSelectWipP = false
    var mSelectWipVH: OpMaterialAdapter.SelectProcessSelect? = null

    fun setByOrderVH(byOrderGroupVH: OpMaterialAdapter.ByOrderGroupVH) {
        this.byOrderGroupVH = byOrderGroupVH
    }

    fun setShowByOrderGroupVH(postion: Int) {
        showByOrderGroupVH = true
        byOrderGroupVH?.itemView?.visibility = View.VISIBLE
        // Attaching only when the view has no parent matters because Android's addView throws if
        // the view already belongs to a parent.
        if (byOrderGroupVH?.itemView?.parent == null) mPatent?.addView(byOrderGroupVH?.itemView)
        // Keyed by adapter position, so showing again at the same position replaces that entry.
        mLinkedHashMap[postion] = byOrderGroupVH

    }

    fun setShowAllocateGroup(postion: Int) {
        showAllocateGroup = true
        mPatent?.addView(mAllocateGroupVH?.itemView)
        mLinkedHashMap[postion] = mAllocateGroupVH
    }

    fun setAllocateGroup(allocateGroupVH: OpMaterialAdapter.AllocateGroupVH) {
        mAllocateGroupVH = allocateGroupVH
    }

    fun setSelectVH(selectProcessSelect: OpMaterialAdapter.SelectProcessSelect) {
        mSelectWipVH = selectProcessSelect
    }

    /**
     * The container set by init, into which the pinned item views are added.
     */
    private var mPatent: FrameLayout? = null
    /**
     * Insertion-ordered map from adapter position to the holder shown for it.
     */
    var mLinkedHashMap: LinkedHashMap<Int, RecyclerView.ViewHolder?> = LinkedHashMap()
    /**
     * Each of these positions is -1 until a setter stores a real position.
     */
    var mAllocateGroupP = -1
    var mByOrderGroupPostion = -1
    var mSelectWipPostion = -1

    fun setAllocatGroupPostion(postion: Int) {
        mAllocateGroupP = postion
    }

    fun setByOrderGroupPostion(postion: Int) {
        mByOrderGroupPostion = postion
    }

    fun init(parent: FrameLayout?) {
        mPatent = parent
    }

    /**
     * This only hides the view and leaves it attached, so a later setShowByOrderGroupVH can show
     * it again without re-adding it.
     */
    fun removeByOrderGroup() {
        showByOrderGroupVH = false
        byOrderGroupVH?.itemView?.visibility = View.GONE
    }

    fun removeAllocateGroup() {
        mPatent?.removeView(mAllocateGroupVH?.itemView)
        showAllocateGroup = false
    }

    fun showSelectWipView() {
        showSelectWipP = true
    }

    fun showSelectWipPostion(postion: Int) {
        mSelectWipPostion = postion
    }

    fun removeSelectWip() {
        mPatent?.removeView(mSelectWipVH?.itemView)
        showSelectWipP = false

    }

    /**
     * The allocate position takes priority when it is set: with mAllocateGroupP = -1 and
     * mByOrderGroupPostion = 5 the result is 5, and with mAllocateGroupP = 3 the result is 3.
     */
    fun fitByorderGroup() = if (mAllocateGroupP == -1) mByOrderGroupPostion else mAllocateGroupP

    private lateinit var mLinerLayoutManager: LinearLayoutManager

    fun setLinerLayoutManmager(linearLayoutManager: LinearLayoutManager) {
        mLinerLayoutManager = linearLayoutManager
    }
}
