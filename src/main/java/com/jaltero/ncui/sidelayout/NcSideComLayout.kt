/*
 * Builds a side filter panel that stacks group views in a container and collects their selections
 * through reset and confirm buttons. Groups are registered with addGroupItem, which asks each
 * ItemActionImp for its view, attaches it, and then runs its extra setup. The buttons later drive
 * those same objects. Confirm gathers each group's result into one insertion-ordered map that is
 * handed to the confirm callback, while reset tells each group to clear before the reset callback
 * runs.
 */
package com.jaltero.ncui.sidelayout

import android.annotation.SuppressLint
import android.content.Context
import android.support.design.internal.ScrimInsetsFrameLayout
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import com.jaltero.ncui.R

class NcSideComLayout : ScrimInsetsFrameLayout {
    @SuppressLint("RestrictedApi")
    constructor(context: Context?) : super(context) {
        View.inflate(context, R.layout.layout_side_com_layout, this)
        findViewById<AppCompatButton>(R.id.bt_reset)
                .setOnClickListener {
                    itemActions.forEach { it.onReset() }
                    mOnReset?.invoke()
                }
        findViewById<Button>(R.id.bt_confirm)
                .setOnClickListener {
                    // Results are keyed by group name, so a duplicate name overwrites. Groups "A",
                    // "B", "A" yield a map ordered A, B, with A holding the last group's result.
                    // The same map is reused across confirms, and reset does not empty it.
                    itemActions.forEach { itemData[it.getGroupName()] = it.onConfirm() }
                    mOnConfirm?.invoke(itemData)
                }
    }

    @SuppressLint("RestrictedApi")
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_side_com_layout, this)
        findViewById<AppCompatButton>(R.id.bt_reset)
                .setOnClickListener {
                    itemActions.forEach { it.onReset() }
                    mOnReset?.invoke()
                }
        findViewById<Button>(R.id.bt_confirm)
                .setOnClickListener {
                    itemActions.forEach { itemData[it.getGroupName()] = it.onConfirm() }
                    mOnConfirm?.invoke(itemData)
                }
    }

    @SuppressLint("RestrictedApi")
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.layout_side_com_layout, this)
        findViewById<AppCompatButton>(R.id.bt_reset)
                .setOnClickListener {
                    itemActions.forEach { it.onReset() }
                    mOnReset?.invoke()
                }
        findViewById<Button>(R.id.bt_confirm)
                .setOnClickListener {
                    itemActions.forEach { itemData[it.getGroupName()] = it.onConfirm() }
                    mOnConfirm?.invoke(itemData)
                }
    }

    private var mOnConfirm: ((itemData: LinkedHashMap<String, NcSideGroupEntity>) -> Unit)? = null
    private var mOnReset: (() -> Unit)? = null
    private val itemActions = arrayListOf<ItemActionImp>()
    private val itemData = linkedMapOf<String, NcSideGroupEntity>()

    /**
     * 添加分组数据
     */
    fun addGroupItem(groupName: String, bean: NcSideGroupEntity, view: ItemActionImp = SideLayoutItem(context)) {
        // When no view is passed, each call makes a new SideLayoutItem. initView must run first
        // because it returns the view to attach, and initExtra runs only after that view is in the
        // container.
        val group = view.initView(groupName, bean)
        val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        findViewById<LinearLayout>(R.id.ll_container).addView(group, layoutParams)
        view.initExtra()
        itemActions.add(view)
    }

    /**
     * 添加筛选、重置按钮listener
     */
    fun addButtonListener(onConfirm: ((itemData: LinkedHashMap<String, NcSideGroupEntity>) -> Unit), onReset: (() -> Unit)? = null) {
        // Replaces any earlier callbacks; leaving out onReset sets it back to null, so reset then
        // only clears the groups.
        mOnConfirm = onConfirm
        mOnReset = onReset
    }
}
