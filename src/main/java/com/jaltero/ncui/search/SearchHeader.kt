/*
 * Provides the same expanded search header as the scan-capable bar, but without a scan button or
 * styled attributes. Each constructor inflates the shared search layout into this frame and turns
 * off iconified mode, so the field is shown open at once. Query text reaches callers through one
 * callback, and text can be placed either silently or as a submission.
 */
package com.jaltero.ncui.search

import android.content.Context
import android.support.v7.widget.SearchView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.jaltero.ncui.R

/**
 * Header search view
 */
class SearchHeader : FrameLayout {
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.search_header_view, this, true)
        findViewById<SearchView>(R.id.searchView).setIconifiedByDefault(false)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.search_header_view, this, true)
        findViewById<SearchView>(R.id.searchView).setIconifiedByDefault(false)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.search_header_view, this, true)
        findViewById<SearchView>(R.id.searchView).setIconifiedByDefault(false)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.search_header_view, this, true)
        findViewById<SearchView>(R.id.searchView).setIconifiedByDefault(false)
    }

    /**
     * The SearchView keeps one query listener, so a later call replaces the earlier one. Null is
     * passed when the field becomes empty, and non-empty edits return false to leave default
     * handling to the SearchView.
     */
    fun setOnQueryListener(listener: (String?) -> Unit)
            = findViewById<SearchView>(R.id.searchView).run {
            setOnQueryTextListener(
                    object : SearchView.OnQueryTextListener {
                        override fun onQueryTextSubmit(query: String?): Boolean {
                            listener(query)
                            return true
                        }

                        override fun onQueryTextChange(newText: String?): Boolean {
                            if (newText == null || newText.isEmpty()) {
                                listener(null)
                                return true
                            }
                            return false
                        }
                    }
            )
        }

    fun setQueryHint(hint: String) {
        findViewById<SearchView>(R.id.searchView).queryHint = hint
    }

    fun setQuery(query: String) {
        findViewById<SearchView>(R.id.searchView).setQuery(query, false)
    }

    /**
     * Passing true submits the text, so a listener set through setOnQueryListener receives it;
     * setQuery above does not submit.
     */
    fun searchQuery (query: String) {
        findViewById<SearchView>(R.id.searchView).setQuery(query, true)
    }
}
