/*
 * Keeps a list of history strings and exposes a FlowLayout TagAdapter built over that same list.
 * addTag appends a string and refreshes the adapter, and getTag reads a string back by position.
 * Each tag is drawn as a new TextView with fixed size, colour, background and padding.
 */
package com.jaltero.procedure.module.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

import com.jaltero.procedure.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

class HistoryTagsAdapter(val context: Context) {

    private val mHistoryTagsList = arrayListOf<String>()
    fun addTag(tag: String) {
        mHistoryTagsList.add(tag)
        // The adapter holds this same list instance, so this notice makes it pick up the new
        // entry.
        adapter.notifyDataChanged()
    }

    fun getTag(position: Int) = mHistoryTagsList[position]

    /**
     * Declared after mHistoryTagsList so that the list is already initialised when it is handed to
     * TagAdapter.
     */
    val adapter = object : TagAdapter<String>(mHistoryTagsList) {
        override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
            return TextView(context).apply {
                textSize= 14f
                setTextColor(ContextCompat.getColor(context, R.color.primary_text))
                setBackgroundResource(R.drawable.tag_bg_selector)
                // The dimensions are truncated to whole pixels and used as horizontal (margin_16)
                // and vertical (margin_6) padding.
                context.resources.getDimension(R.dimen.margin_16).toInt().also {
                    context.resources.getDimension(R.dimen.margin_6).toInt().also { m-> setPadding(it, m, it, m) }
                }
                this.text = t
            }
        }
    }
}
