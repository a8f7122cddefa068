/*
 * Adds a collapse and expand toggle to a tag flow layout. After each data change, the next layout
 * copies the inherited rows of views. Toggling then either hides every row except the first, or
 * shows all rows again, and requests a new layout.
 */
package com.jaltero.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * 分为两个状态，收起和展开
 * 1、收起，tag只显示第一行
 * 2、展开，显示全部的tag
 */
class CollapsingTagFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TagFlowLayout(context, attrs, defStyleAttr) {

	private val copyAllViews = ArrayList<List<View>>()

	private var mExpanded = true
	/**
	 * Set by onChanged, so only the first layout after new data fills copyAllViews.
	 */
	private var needCopy = false
	fun expandOrCollapse() {
		mExpanded = !mExpanded
		if (mExpanded) {
			copyAllViews.forEach {
				it.forEach {
					it.visibility = View.VISIBLE
				}
			}
		} else {
			for (i in 1 until copyAllViews.size) {
				copyAllViews[i].forEach {
					it.visibility = View.GONE
				}
			}
		}
		requestLayout()
	}

	override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
		super.onLayout(changed, l, t, r, b)
		if (needCopy) {
			for (list in mAllViews) {
				copyAllViews.add(list.map { it })
			}
		}
		needCopy = false
	}

	override fun onChanged() {
		super.onChanged()
		copyAllViews.clear()
		needCopy = true
	}

	fun isExpand(): Boolean{
		return mExpanded
	}
}
