/*
 * Lets a recycler row reuse its inner views across binds instead of creating new ones each time. A
 * binder asks getSubView for a view by identifier, which returns a free cached view or creates one
 * through onCreateSubView. recycleSubViews frees them all at once before the next bind. Views are
 * never removed, so each identifier keeps as many views as it needed in its busiest bind.
 */
package com.jaltero.widgets

import android.support.v7.widget.RecyclerView
import android.view.View
import com.jaltero.util.LogUtil

/**
 * Keeps created sub views per identifier; a view's tag is 1 while in use and 0 once recycled.
 */
abstract class CachedRecyclerHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val cachedSubViews: HashMap<String, ArrayList<View>> = HashMap()

    fun getSubView(identifier: String): View {

        val subViews = cachedSubViews[identifier]

        if (subViews == null) {
            val list = ArrayList<View>()
            LogUtil.debug("CachedAdapter", "createSubView " + " 1")
            val view = onCreateSubView(identifier)
            if (view != null) {
                view.tag = 1
                list.add(view)
            } else {
                throw KotlinNullPointerException()
            }
            cachedSubViews[identifier] = list
            return view
        } else {
            // If two "a" views are both in use, a third call creates a third view; after
            // recycleSubViews, the next call returns the first one.
            for (view in subViews) {
                if (view.tag == 0) {
                    view.tag = 1
                    return view
                }
            }
            LogUtil.debug("CachedAdapter", "createSubView " + " 2")
            val view = onCreateSubView(identifier) ?: throw KotlinNullPointerException()

            view.tag = 1
            subViews.add(view)
            return view
        }
    }

    fun recycleSubViews() {
        val all = ArrayList<ArrayList<View>>()
        val keys = cachedSubViews.keys

        for (key in keys) {
            cachedSubViews[key]?.let { all.add(it) }
        }

        val cache = ArrayList<View>()
        for (list in all) {
            cache.addAll(list)
        }

        for (view in cache) {
            view.tag = 0
        }
    }

    abstract fun onCreateSubView(identifier: String): View?

}
