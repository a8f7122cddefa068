/*
 * Shows a list of filter sections stacked in one inflated panel, with a clear button and a confirm
 * button. Each button marks the panel as confirmed, runs the observer and reports to the child
 * filter callback; clear also resets every section first. onShow saves each section's state, and
 * onDismiss restores it unless a button was pressed after that onShow, so closing without a button
 * undoes edits. isSelected reports whether the last button pressed was confirm.
 */
package com.jaltero.ncui.tabfilter2.filterview.filters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.jaltero.ncui.R
import com.jaltero.ncui.base.NCButton
import com.jaltero.ncui.tabfilter2.filterview.ChildFilter
import com.jaltero.ncui.tabfilter2.filterview.ChildFilterCallback
import java.util.ArrayList

class MultiSectionFilter(
    context: Context,
    title: CharSequence?,
    private var mObserver: () -> Unit,
    private var mData: List<Section>?
) : ChildFilter(context, title) {

    /**
     * Reset in onShow and set by either button; onDismiss restores section state only while it is
     * still false.
     */
    private var doConfirm = false
    private var hasResult = false

    abstract class Section(context: Context, protected var mSectionLabel: CharSequence?) {
        /**
         * Subclasses must assign this before the filter is built, because init reads sectionView
         * to add it to the container.
         */
        protected lateinit var mSectionView: View

        internal abstract fun clearCondition()
        internal abstract fun storeState()
        internal abstract fun restoreState()

        val sectionView: View
            get() = mSectionView
    }

    class Builder {

        private var mTitle: CharSequence = "NoTitle"
        /**
         * build reads this, so it throws UninitializedPropertyAccessException if subscribe was
         * never called.
         */
        private lateinit var mObserver: () -> Unit
        private var mData: MutableList<Section>? = null

        fun title(title: CharSequence): Builder {
            this.mTitle = title
            return this
        }

        fun addSection(section: Section): Builder {
            // Created on the first section; with no sections, build passes null and the container
            // stays empty.
            if (mData == null) {
                mData = ArrayList()
            }
            mData!!.add(section)

            return this
        }

        fun subscribe(observer: () -> Unit): Builder {
            this.mObserver = observer
            return this
        }

        fun build(context: Context):
                MultiSectionFilter {
            return MultiSectionFilter(context, mTitle, mObserver, mData)
        }
    }

    init {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val sectionView = inflater.inflate(R.layout.layout_multi_section, null)
        mView = sectionView

        val items = mData
        items?.also {
            for (item in it) {
                sectionView.findViewById<LinearLayout>(R.id.sectionContainer).addView(item.sectionView)
            }
        }

        sectionView.findViewById<NCButton>(R.id.clearCondition).setOnClickListener {
            doConfirm = true
            mData?.let {
                for (item in it) {
                    item.clearCondition()
                }
            }
            hasResult = false
            // The observer runs after hasResult is cleared, so it sees isSelected as false.
            mObserver.invoke()
            mChildFilterCallback?.onClearCondition(this)
        }

        sectionView.findViewById<NCButton>(R.id.confirmCondition).setOnClickListener {
            doConfirm = true
            // Here the observer runs before hasResult is set, so it still sees the previous
            // isSelected value.
            mObserver.invoke()
            hasResult = true
            mChildFilterCallback?.onConfirmCondition(this)
        }
    }

    override fun onShow() {
        doConfirm = false
        mData?.forEach {
            it.storeState()
        }
    }

    override fun onDismiss() {
        if (!doConfirm) {
            mData?.forEach {
                it.restoreState()
            }
        }
    }

    override val isSelected: Boolean
        get() = hasResult
}
