/*
 * Connects a tab header, a filter container and a list of child filters so that tab i opens child
 * filter i inside the container. The constructor gathers each child's view and title in list order
 * and registers itself as every child's callback. It then hands the views to the container and the
 * titles to the header, and starts with the container hidden. mCurrentIndex records which filter
 * is open, or -1 when none is. Tab clicks, container self-dismissals and child confirm or clear
 * events all meet here, and each one updates the matching tab's state.
 */
package com.jaltero.ncui.tabfilter2

import android.util.Log
import android.view.View

import com.jaltero.ncui.tabfilter2.filtercontainer.FilterContainer
import com.jaltero.ncui.tabfilter2.filtercontainer.FilterContainerListener
import com.jaltero.ncui.tabfilter2.filtercontainer.containers.PopupWindowContainer
import com.jaltero.ncui.tabfilter2.filterview.ChildFilter
import com.jaltero.ncui.tabfilter2.filterview.ChildFilterCallback
import com.jaltero.ncui.tabfilter2.tabheader.TabHeader
import com.jaltero.ncui.tabfilter2.tabheader.TabHeaderListener
import com.jaltero.ncui.tabfilter2.tabheader.headers.TabFilterHeader

class FilterManager private constructor(
    private val mTabHeader: TabHeader,
    private val mContainer: FilterContainer,
    private val mChildFilterList: List<ChildFilter>
) :
    TabHeaderListener,
    ChildFilterCallback,
    FilterContainerListener {

    /**
     * Position of the open filter, or -1 when none is open; a tab click that opens a filter sets
     * it, while a tab click that closes one or a self-dismiss resets it.
     */
    private var mCurrentIndex = -1

    init {
        mCurrentIndex = -1
        val tabTitles = ArrayList<CharSequence>()
        val childFilterViews = ArrayList<View>()
        // Views and titles are added in list order, so position i means the same child in the
        // header, the container and mChildFilterList.
        for ((index, childFilter) in mChildFilterList.withIndex()) {
            childFilterViews.add(childFilter.getFilterView())
            tabTitles.add(childFilter.getTitle())
            childFilter.registerCallback(this)
        }

        mContainer.configViews(childFilterViews)
        mContainer.setFilterContainerListener(this)
        // The container starts hidden, so the first tab click takes the open branch of onClickTab.
        mContainer.hide()
        mTabHeader.setTabFilterHeaderListener(this)
        mTabHeader.configTabs(tabTitles)
    }

    class Builder {

        val TAG = "FilterManager"

        private var mTabHeader: TabHeader? = null
        private var mContainer: FilterContainer? = null
        private var mChildFilterList: MutableList<ChildFilter>? = null


        fun header(header: TabFilterHeader): Builder {
            // The header is kept through a cast to TabHeader, which is the type FilterManager
            // calls.
            mTabHeader = header as TabHeader
            return this
        }

        fun container(container: FilterContainer): Builder {
            mContainer = container
            return this
        }

        fun addChildren(vararg filters: ChildFilter): Builder {
            if (mChildFilterList == null) {
                mChildFilterList = ArrayList()
            }
            mChildFilterList!!.addAll(filters)
            return this
        }

        fun addChild(filter: ChildFilter): Builder {
            if (mChildFilterList == null) {
                mChildFilterList = ArrayList()
            }
            mChildFilterList!!.add(filter)
            return this
        }

        /**
         * A header and at least one addChild or addChildren call are required, otherwise
         * IllegalStateException is thrown; an empty addChildren() call still counts, because it
         * creates the list.
         */
        fun build(): FilterManager {
            val header = mTabHeader
            if (header == null) {
                throw IllegalStateException()
            }
            if (mChildFilterList == null) {
                throw IllegalStateException()
            }

            // 如果container为缺省值，header又为View类型，使用PopupWindowContainer
            if (mContainer == null && header is View) {
                // The header is also the popup's anchor, so the filter drops down directly below
                // the tabs.
                mContainer = PopupWindowContainer(header.context, header)
                Log.w(TAG, "未设置容器，默认使用PopupWindowContainer")
            }
            return FilterManager(mTabHeader!!, mContainer!!, mChildFilterList!!)
        }
    }


    // ===========================结合以上三个部分的逻辑，处理各种交互事件==============================
    override fun onClickTab(pos: Int) {
        // While the container is shown, any tab click closes it, whichever tab was clicked. The
        // open filter's tab state is what gets updated.
        if (!mContainer.isContainerShown()) {
            // The index is stored before showing, so later close events know which tab to reset.
            mCurrentIndex = pos
            val childFilter = mChildFilterList[pos]
            mContainer.showFilter(pos)
            childFilter.onShow()
            // The last argument is true only here, where a filter opens; every close path in this
            // class passes false.
            mTabHeader.updateTabState(pos, childFilter.isSelected, true)
        } else {
            val childFilter = mChildFilterList[mCurrentIndex]
            childFilter.onDismiss()
            mTabHeader.updateTabState(mCurrentIndex, childFilter.isSelected, false)
            mContainer.hide()
            mCurrentIndex = -1
        }
    }

    // 有可能调用了容器的hide之后，原先选中的childFilter会得不到调用，因此这里需要手动调用
    override fun onFilterContainerDismissSelf() {

        // With no filter open there is no tab to reset; this happens, for example, after a tab
        // click has already closed the container.
        if (mCurrentIndex == -1) return

        if (mChildFilterList.isNotEmpty()) {
            val childFilter = mChildFilterList[mCurrentIndex]
            childFilter.onDismiss()
            mTabHeader.updateTabState(mCurrentIndex, childFilter.isSelected, false)
        }
        mCurrentIndex = -1
    }

    /**
     * The tab is found by the child's position in the list; confirm marks it true and clear marks
     * it false, whatever the child's own isSelected reports.
     */
    override fun onConfirmCondition(childFilter: ChildFilter) {
        val index = mChildFilterList.indexOf(childFilter)
        mContainer.hide()
        mTabHeader.updateTabState(index, true, false)
    }

    override fun onClearCondition(childFilter: ChildFilter) {
        val index = mChildFilterList.indexOf(childFilter)
        mContainer.hide()
        mTabHeader.updateTabState(index, false, false)
    }
}
