/*
 * Implements one filter group as a titled three-column grid of selectable items backed by a
 * SideButtonItemAdapter. The panel calls initView to bind the name and items, calls initExtra
 * after attaching the view, and then calls onReset or onConfirm when its buttons are pressed.
 */
package com.jaltero.ncui.sidelayout

import android.content.Context
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.jaltero.ncui.R

open class SideLayoutItem : FrameLayout, ItemActionImp {
    constructor(context: Context?) : super(context) {
        View.inflate(context, R.layout.layout_side_group_item1, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_side_group_item1, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.layout_side_group_item1, this)
    }

    /**
     * Created on first use, which is in initView, with this view's context.
     */
    private val mAdapter: SideButtonItemAdapter by lazy { SideButtonItemAdapter(context) }
    /**
     * Set only by initView; reading the group name before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mGroupName: String
    override fun getGroupName(): String {
        return mGroupName
    }

    override fun initView(groupName: String, bean: NcSideGroupEntity): ViewGroup {
        mGroupName = groupName
        findViewById<TextView>(R.id.tv_title).text = groupName
        // Three columns per row, so seven items lay out as rows of 3, 3 and 1. The two decorations
        // add vertical and horizontal dividers.
        findViewById<RecyclerView>(R.id.rc_select_).apply { layoutManager = GridLayoutManager(context, 3) }
        val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(resources.getDrawable(R.drawable.shape_divider_v_8dp))
        val itemDecoration1 = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
        itemDecoration1.setDrawable(resources.getDrawable(R.drawable.shape_divider_h_8dp))
        findViewById<RecyclerView>(R.id.rc_select_).addItemDecoration(itemDecoration)
        findViewById<RecyclerView>(R.id.rc_select_).addItemDecoration(itemDecoration1)
        findViewById<RecyclerView>(R.id.rc_select_).adapter = mAdapter
        mAdapter.setData(bean.item)
        return this
    }

    override fun initExtra() {
        mAdapter.setDefaultIndex(0)
        // Replaces the grid manager with a fresh three-column one, then calls notifyDataSetChanged
        // so every bound item is redrawn after setDefaultIndex(0).
        this.findViewById<RecyclerView>(R.id.rc_select_).layoutManager = GridLayoutManager(context, 3)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Clears the select flag on every item in the adapter's list before calling the adapter's own
     * reset.
     */
    override fun onReset() {
        mAdapter.mListData.forEach { it.select = false }
        mAdapter.reset()
    }

    override fun onConfirm(): NcSideGroupEntity {
        val data = NcSideGroupEntity()
        // The cast throws ClassCastException if the adapter's list is not an ArrayList.
        data.item = mAdapter.mListData as ArrayList<SelectItemEntity>
        return data
    }
}
