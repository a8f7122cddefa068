/*
 * Contract for a refresh and load-more widget; both listener setters return a Refresh, allowing
 * chained calls, and the load callback receives a page number.
 */
package com.jaltero.widgets

/**
 * UI处理接口
 * 1、开始刷新
 * 2、结束顶部刷新，成功、失败
 * 3、结束底部加载更多，失败，没有更多
 * 4、监听顶部刷新
 * 5、监听底部加载更多
 */
interface Refresh {
    fun setRefreshEnable(enable: Boolean)
    /** 进入刷新状态 */
    fun beginRefreshing()
    fun endRefreshingWithSuccess()
    fun endRefreshingWithFailed(msg:String?)
    fun endRefreshingWithNoMoreData()
    fun setOnRefresh(refresh: () -> Unit): Refresh
    fun setOnLoadData(load: (page: Int) -> Unit): Refresh
}
