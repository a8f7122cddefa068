package com.jaltero.ncui.tabfilter2.tabheader

/**
 * 顶层tab header的抽象接口
 */
interface TabHeader {
    //配置tab，传入tab的text数据
    fun configTabs(tabs: List<CharSequence>)
    //更新tab的状态
    fun updateTabState(pos: Int, selected: Boolean, isShowingFilter: Boolean)
    //设置用户点击事件的监听器
    fun setTabFilterHeaderListener(listener: TabHeaderListener)
}
