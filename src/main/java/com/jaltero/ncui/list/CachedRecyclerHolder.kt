/*
 * Keeps a pool of sub views for each identifier, reusing free ones and creating more through
 * onCreateSubView when none are free. Each view's tag marks it free or in use. A bind pass should
 * call recycleSubViews first and then getSubView for each sub view it needs.
 */
package com.jaltero.ncui.list

import android.support.v7.widget.RecyclerView
import android.view.View

abstract class CachedRecyclerHolder : RecyclerView.ViewHolder {
    //tag为1表示使用中，0表示空闲
    private val cachedSubViews = HashMap<String, ArrayList<View>>()

    constructor(view: View) : super(view)

    abstract fun onCreateSubView(identifier: String):View?

    fun getSubView(identifier: String): View {
        val views = cachedSubViews.get(identifier)
        if (views == null) {
            val tempList = ArrayList<View>()
            // If onCreateSubView returns null, the !! throws, both here and in the fallback below.
            val tempView = onCreateSubView(identifier)!!
            tempView.tag = 1
            tempList.add(tempView)
            cachedSubViews.put(identifier,tempList)
            return tempView
        } else {
            // The first free view wins. When none is free the list grows by one, and lists never
            // shrink.
            views.forEach { it ->
                if (it.tag==0) {
                    it.tag = 1
                    return it;
                }
            }
            //没有空闲缓存
            val tempView = onCreateSubView(identifier)!!
            tempView.tag=1
            views.add(tempView)
            return tempView
        }
    }

    //回收子view
    fun recycleSubViews() {
        val cacheKeys = cachedSubViews.keys
        //子控件缓存列表
        val tempValues = ArrayList<ArrayList<View>>()
        for (key in cacheKeys) {
            cachedSubViews.get(key)?.let {
                tempValues.add(it)
            }
        }

        //用于保存所有需要回收的子控件
        val allSubViews = ArrayList<View>()
        tempValues.forEach {
            allSubViews.addAll(it)
        }

        allSubViews.forEach {
            it.tag=0
        }
    }
}
