/*
 * A tab-filter child made of a single switch. The host calls confirmFilter to pass the switch
 * state to the subscribed observer, clearFilter to turn the switch off, and haveSelected to ask
 * whether it is on. Each constructor inflates the same layout straight into this view, which
 * getChildView returns.
 */
package com.jaltero.inventory.manage.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.jaltero.inventory.R
import com.jaltero.ncui.base.NCSwitch
import com.jaltero.ncui.tabfilter.ChildFilterItem

class MoreTabOverStockFilterItem : FrameLayout, ChildFilterItem {

    constructor(context: Context?) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.inventory_more_tab_over_stock_filter, this, true)
    }


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.inventory_more_tab_over_stock_filter, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.inventory_more_tab_over_stock_filter, this, true)
    }

    private var mObserver: ((Boolean) -> Unit)? = null

    /**
     * Holds only one observer, so a later call replaces the earlier one. It returns this so the
     * call can be chained.
     */
    fun subscribe(observer: (Boolean) -> Unit): MoreTabOverStockFilterItem {
        mObserver = observer
        return this
    }

    override fun confirmFilter() {
        // If nothing has subscribed, confirming does nothing.
        mObserver?.let {
            val checked = findViewById<NCSwitch>(R.id.swOverStock).isChecked
            it(checked)
        }
    }

    override fun clearFilter() {
        // Does not call the observer itself. The cleared state reaches it only on the next
        // confirmFilter.
        findViewById<NCSwitch>(R.id.swOverStock).isChecked = false
    }

    override fun getChildView(): View {
        return this
    }

    override fun haveSelected(): Boolean {
        return findViewById<NCSwitch>(R.id.swOverStock).isChecked
    }

}
