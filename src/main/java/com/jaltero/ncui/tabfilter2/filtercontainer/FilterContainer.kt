/*
 * Defines the area that holds the child filter views: it is configured once, shows one view by
 * position, hides, reports visibility and notifies a listener.
 */
package com.jaltero.ncui.tabfilter2.filtercontainer

import android.view.View

interface FilterContainer {

    /**
     * 配置子过滤View
     */
    fun configViews(views: List<View>)

    /**
     * 隐藏子过滤View
     */
    fun hide()

    /**
     * @return 是否已经显示
     */
    fun isContainerShown(): Boolean

    /**
     * @param listener 过滤操作监听器
     */
    fun setFilterContainerListener(listener: FilterContainerListener)

    /**
     * 显示第pos个过滤View
     */
    fun showFilter(pos: Int)
}
