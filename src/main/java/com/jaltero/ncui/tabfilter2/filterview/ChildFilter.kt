/*
 * Base for a child filter: a subclass assigns mView, reports isSelected and may notify the
 * callback set by registerCallback. getTitle falls back to "NoTitle" when the title is null.
 */
package com.jaltero.ncui.tabfilter2.filterview

import android.content.Context
import android.view.View

abstract class ChildFilter constructor(private val context: Context, private val mTitle: CharSequence?) {

    lateinit var mView: View
        protected set

    var mChildFilterCallback:ChildFilterCallback? = null
        protected set

    open fun onShow() {
    }

    open fun onDismiss() {
    }

    /**
     * Throws UninitializedPropertyAccessException if the subclass has not yet assigned mView.
     */
    internal fun getFilterView(): View {
        return mView
    }

    fun getTitle(): CharSequence {
        return mTitle ?: "NoTitle"
    }

    internal fun registerCallback(callback: ChildFilterCallback){
        mChildFilterCallback = callback
    }

    internal abstract val isSelected: Boolean

}
