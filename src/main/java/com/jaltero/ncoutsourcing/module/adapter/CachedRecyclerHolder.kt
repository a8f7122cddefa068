/*
 * Keeps per-holder pools of child views keyed by an identifier, so a row can reuse its child views
 * across binds instead of creating new ones. getSubView hands out a pooled view whose tag is 0, or
 * creates one through onCreateSubView, and marks it with tag 1. recycleSubViews resets every
 * pooled view to tag 0, so it must run before views are requested for the next bind.
 */
package com.jaltero.ncoutsourcing.module.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

abstract class CachedRecyclerHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val cachedSubViews = hashMapOf<String, ArrayList<View>>()

    /**
     * Must return non-null for every identifier passed to getSubView, because the result is
     * asserted with !!.
     */
    abstract fun onCreateSubView(identifier: String): View?

    fun getSubView(identifier: String): View {
        val cachNodes = cachedSubViews[identifier]
        if (cachNodes == null) {
            val newSubViewCaches = arrayListOf<View>()
            val newView = onCreateSubView(identifier)!!

            newView.tag = 1

            newSubViewCaches.add(newView)
            cachedSubViews[identifier] = newSubViewCaches

            return newView
        } else {
            // A view tagged 1 was already handed out since the last recycle, so only views tagged
            // 0 can be reused.
            for (view in cachNodes) {
                if (view.tag == 0) {
                    // 可用的子view
                    view.tag = 1
                    return view
                }
            }

            val newView = onCreateSubView(identifier)!!
            newView.tag = 1
            cachNodes.add(newView)
            return newView
        }
    }

    /**
     * 回收所有子view
     */
    fun recycleSubViews() {
        val keys = cachedSubViews.keys
        val listViews = keys.map { key ->
            cachedSubViews[key]
        }.filter {
            it != null
        }.map {
            it!!
        }

        val flatViews = listViews.flatMap {
            it
        }

        flatViews.forEach { view ->
            view.tag = 0
        }
    }
}
