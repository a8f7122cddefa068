/*
 * Keeps, per identifier, a pool of sub-views built by onCreateSubView, using each view's tag as an
 * in-use flag: 1 means handed out and 0 means free. getSubView returns a free pooled view or
 * builds and pools a new one. recycleSubViews marks every pooled view free, so until it runs, each
 * getSubView call adds another view.
 */
package com.jaltero.procedure.module.widgets

import android.support.v7.widget.RecyclerView
import android.view.View

import java.util.ArrayList
import java.util.HashMap

abstract class CachedRecyclerHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val cachedSubViews = HashMap<String, ArrayList<View>>()

    abstract fun onCreateSubView(identifier: String): View?

    fun getSubView(identifier: String): View {
        val cachedViects = cachedSubViews[identifier]
        if (cachedViects == null) {
            val viectsList = ArrayList<View>()
            // onCreateSubView must not return null here; !! throws if it does.
            val view = onCreateSubView(identifier)!!
            view.tag = 1
            viectsList.add(view)
            cachedSubViews[identifier] = viectsList
            return view
        }
        cachedViects.forEach {
            if (it.tag == 0) {
                it.tag = 1
                return it
            }
        }
        val view = onCreateSubView(identifier)!!
        view.tag = 1
        cachedViects.add(view)
        return view
    }

    fun recycleSubViews() {
        val arrayLists = ArrayList<ArrayList<View>>().apply {
            cachedSubViews.keys.forEach {
                cachedSubViews[it]?.let {
                    add(it)
                }
            }
        }

        val flatViectsList = ArrayList<View>().apply {
            arrayLists.forEach {
                addAll(it)
            }
        }

        flatViectsList.forEach {
            it.tag = 0
        }
    }

}
