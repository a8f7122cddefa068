/*
 * Wraps an inflated search layout as a header bar whose text field stays expanded, plus an
 * optional scan button. Every constructor inflates the layout into this frame before touching
 * child views, so the lookups in the setters and listeners find the SearchView and scan button.
 * The attribute-aware constructors then read the enableScan style attribute. Callers receive query
 * text through one callback: submitted text as it is, and null when the field is cleared.
 */
package com.jaltero.ncui.search

import android.content.Context
import android.support.v7.widget.SearchView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton

import com.jaltero.ncui.R

class NCSearchHeaderBar: FrameLayout {

    /**
     * Setting this toggles the scan button between visible and gone, so it must only run after
     * inflation. The context-only constructor never reads attributes, so the button keeps the
     * layout's own visibility until this is assigned.
     */
    var enableScan: Boolean = false
        set(value) {
            field = value
            findViewById<ImageButton>(R.id.btnScan).visibility = if (value) View.VISIBLE else View.GONE
        }

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.search_header_view, this, true)
        findViewById<SearchView>(R.id.searchView).apply {
            setIconifiedByDefault(false)
        }
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.search_header_view, this, true)
        findViewById<SearchView>(R.id.searchView).apply {
            setIconifiedByDefault(false)
        }
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.search_header_view, this, true)
        findViewById<SearchView>(R.id.searchView).apply {
            setIconifiedByDefault(false)
        }
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.search_header_view, this, true)
        findViewById<SearchView>(R.id.searchView).apply {
            setIconifiedByDefault(false)
        }
        initAttrs(attrs)
    }

    /**
     * Reads enableScan from the view's XML attributes and falls back to false when the attribute
     * or the typed array is absent. The typed array is recycled once the value is read.
     */
    private fun initAttrs(attrs: AttributeSet?) {
        val ta = context?.obtainStyledAttributes(attrs, R.styleable.NCSearchHeaderBar)
        enableScan = ta?.getBoolean(R.styleable.NCSearchHeaderBar_enableScan, false) ?: false
        ta?.recycle()

        if (enableScan) {
            findViewById<ImageButton>(R.id.btnScan).visibility = View.VISIBLE
        } else {
            findViewById<ImageButton>(R.id.btnScan).visibility = View.GONE
        }
    }

    /**
     * Submitted text goes straight to the listener, while a cleared field becomes listener(null).
     * For example, typing "ab" returns false so the SearchView handles the edit, and deleting back
     * to "" calls listener(null).
     */
    fun setOnQueryListener(listener: (String?) -> Unit)
            = findViewById<SearchView>(R.id.searchView).setOnQueryTextListener(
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

    fun setQueryHint(hint: String) {
        findViewById<SearchView>(R.id.searchView).queryHint = hint
    }

    /**
     * Passing true submits the text, so a listener registered here receives it; setQuery below
     * only replaces the text.
     */
    fun searchQuery(query: String) {
        findViewById<SearchView>(R.id.searchView).setQuery(query, true)
    }

    fun setOnScanListener(l: () -> Unit) = findViewById<ImageButton>(R.id.btnScan).setOnClickListener { l() }

    fun getQuery(): CharSequence = findViewById<SearchView>(R.id.searchView).query

    fun setQuery(query: String) {
        findViewById<SearchView>(R.id.searchView).setQuery(query, false)
    }
}
