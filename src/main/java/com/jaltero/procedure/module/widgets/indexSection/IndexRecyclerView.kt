/*
 * Wraps an NCListView and an IndexSideBar from one inflated layout, so that touching a letter on
 * the side bar scrolls the list to that section. Refresh calls are forwarded to the list. Views
 * are looked up by id on each call rather than kept in fields. Setting adapter links the two
 * halves: the side bar gets the adapter's current letters, and the adapter reports later letter
 * changes back through its listener. The adapter must be set before the side bar is used, because
 * the letter handler reads it through the casting getter.
 */
package com.jaltero.procedure.module.widgets.indexSection

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.jaltero.ncui.list.NCListView
import com.jaltero.widgets.Refresh
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import com.jaltero.procedure.R

class IndexRecyclerView : FrameLayout, Refresh {
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.pd_index_recycler_view, this)
        val listView = findViewById<NCListView>(R.id.refresh_recycler_view)
        listView.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                .sizeResId(R.dimen.line).colorResId(R.color.light_background).build())
        // "↑" jumps to the top and "#" jumps to the last row, where IndexSectionAdapter places the
        // '#' section. Other letters go to their section header, so "C" scrolls to the row of
        // header C.
        findViewById<IndexSideBar>(R.id.side_bar).setOnLetterUpdateListener {
            letter ->
            val position = when (letter) {
                "↑" -> 0
                "#" -> adapter.itemCount - 1
                else -> adapter.positionOfSection(letter)
            }
            // positionOfSection returns -1 for a letter with no section, and an empty adapter
            // makes "#" give -1 too, so those touches do nothing.
            if (position >= 0) {
                findViewById<NCListView>(R.id.refresh_recycler_view).recyclerView().layoutManager?.scrollToPosition(position)
            }
        }
    }

    /**
     * This repeats the one-argument setup and is the constructor used when the view is inflated
     * from XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.pd_index_recycler_view, this)
        val listView = findViewById<NCListView>(R.id.refresh_recycler_view)
        listView.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                .sizeResId(R.dimen.line).colorResId(R.color.light_background).build())
        findViewById<IndexSideBar>(R.id.side_bar).setOnLetterUpdateListener {
            letter ->
            val position = when (letter) {
                "↑" -> 0
                "#" -> adapter.itemCount - 1
                else -> adapter.positionOfSection(letter)
            }
            if (position >= 0) {
                findViewById<NCListView>(R.id.refresh_recycler_view).recyclerView().layoutManager?.scrollToPosition(position)
            }
        }
    }

    /**
     * This repeats the same setup, with a default style attribute passed to FrameLayout.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.pd_index_recycler_view, this)
        val listView = findViewById<NCListView>(R.id.refresh_recycler_view)
        listView.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                .sizeResId(R.dimen.line).colorResId(R.color.light_background).build())
        findViewById<IndexSideBar>(R.id.side_bar).setOnLetterUpdateListener {
            letter ->
            val position = when (letter) {
                "↑" -> 0
                "#" -> adapter.itemCount - 1
                else -> adapter.positionOfSection(letter)
            }
            if (position >= 0) {
                findViewById<NCListView>(R.id.refresh_recycler_view).recyclerView().layoutManager?.scrollToPosition(position)
            }
        }
    }

    override fun setOnRefresh(refresh: () -> Unit): Refresh {
        findViewById<NCListView>(R.id.refresh_recycler_view).apply {
            // Inside apply, this call resolves to NCListView's own setOnRefresh, not this
            // wrapper's, so it does not recurse.
            setOnRefresh(refresh)
        }
        return this
    }

    override fun setOnLoadData(load: (Int) -> Unit): Refresh {
        findViewById<NCListView>(R.id.refresh_recycler_view).apply {
            setOnLoadData(load)
        }
        return this
    }

    override fun beginRefreshing() {
        findViewById<NCListView>(R.id.refresh_recycler_view).beginRefreshing()
    }

    override fun endRefreshingWithSuccess() {
        findViewById<NCListView>(R.id.refresh_recycler_view).endRefreshing()
    }

    /**
     * The message is dropped, and a failed refresh ends the list the same way as a successful one.
     */
    override fun endRefreshingWithFailed(msg: String?) {
        findViewById<NCListView>(R.id.refresh_recycler_view).endRefreshing()
    }

    override fun endRefreshingWithNoMoreData() {
        findViewById<NCListView>(R.id.refresh_recycler_view).endRefreshingWithNoMoreData()
    }

    override fun setRefreshEnable(enable: Boolean) {
        // Only the list's enabled flag is set; the side bar is left as it is.
        findViewById<NCListView>(R.id.refresh_recycler_view).isEnabled = enable
    }

    var adapter: IndexSectionAdapter<*, *>
        get() {
            // The cast throws if no adapter has been set or if the adapter is not an
            // IndexSectionAdapter.
            return findViewById<NCListView>(R.id.refresh_recycler_view).adapter as IndexSectionAdapter<*, *>
        }
        set(adapter) {
            findViewById<NCListView>(R.id.refresh_recycler_view).apply {
                this.adapter = adapter
                this@IndexRecyclerView.findViewById<IndexSideBar>(R.id.side_bar).updateLetters(adapter.letters())
                // This replaces any listener set earlier, so only the wrapper that attached this
                // adapter last receives its letter updates; clear() sends null.
                adapter.dataChangedListener = object : IndexSectionAdapter.OnDataChangedListener {
                    override fun onLettersChanged(letters: List<String>?) {
                        this@IndexRecyclerView.findViewById<IndexSideBar>(R.id.side_bar).updateLetters(letters)
                    }
                }
            }
        }

    fun showIndexSideBar() {
        findViewById<IndexSideBar>(R.id.side_bar).visibility = View.VISIBLE
    }

    fun hideIndexSideBar() {
        // GONE gives the bar's space back to the layout, unlike INVISIBLE.
        findViewById<IndexSideBar>(R.id.side_bar).visibility = View.GONE
    }
}
