/*
 * A search screen fragment that shows past searches as tappable tags above a paged result list,
 * and leaves all data and actions to a host that implements OnSearchFragmentListener. onAttach
 * picks the host, onViewCreated captures the bottom bar views, and onActivityCreated loads the
 * tags and wires the tag taps, the list adapter, refresh, load-more and the clear button. The
 * public helpers switch refresh state, the empty page and the history panel, and each does nothing
 * once the view is gone. bottomViews can only be read after onViewCreated has run.
 */
package com.jaltero.ncui.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.jaltero.ncui.R
import com.jaltero.ncui.holderpage.EmptyPage
import com.jaltero.ncui.list.NCListView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class BaseSearchFragment : Fragment() {
    interface OnSearchFragmentListener {
        fun getListAdapter(fragment: BaseSearchFragment): RecyclerView.Adapter<*>
        fun getHistoryTags(fragment: BaseSearchFragment): List<String>
        fun onSearch(fragment: BaseSearchFragment, search: String)
        fun onLoadMore(fragment: BaseSearchFragment, page: Int)
        fun clearHistoryTags(fragment: BaseSearchFragment)
        fun onRefresh(fragment: BaseSearchFragment)
    }

    data class Views(val bar: View, val bottomText: TextView, val bottomBtn: Button)

    /**
     * Set in onAttach, so reading it before the fragment is attached throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mListener: OnSearchFragmentListener
    /**
     * The tag adapter wraps this list, so it is changed in place and then followed by
     * notifyDataChanged, never replaced.
     */
    private val mHistoryTags = ArrayList<String>()
    /**
     * Builds a plain styled TextView for each tag, and context!! means it may only run while the
     * fragment is attached.
     */
    private val mTagAdapter = object : TagAdapter<String>(mHistoryTags) {
        override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
            val tv = TextView(context!!)
            // getDimension returns pixels as a float, so the value is cut to an int for
            // setPadding.
            val dp8 = resources.getDimension(R.dimen.dp8).toInt()
            val dp4 = resources.getDimension(R.dimen.dp4).toInt()
            tv.setPadding(dp8, dp4, dp8, dp4)
            tv.setTextColor(Color.BLACK)
            tv.textSize = 12F
            // The hex literal is a Long in Kotlin, so toInt turns it into the ARGB int that
            // setBackgroundColor takes.
            tv.setBackgroundColor(0xFFF5F5F5.toInt())
            tv.text = t
            return tv
        }
    }

    private lateinit var mBottomViews: Views
    /**
     * Reading this before onViewCreated throws, because mBottomViews is lateinit.
     */
    val bottomViews: Views
        get() = mBottomViews

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_base_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bar = view.findViewById<View>(R.id.bottomBar)
        val text = view.findViewById<TextView>(R.id.bottomTextView)
        val btn = view.findViewById<Button>(R.id.completeBtn)
        mBottomViews = Views(bar, text, btn)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The activity is checked first, so if both the activity and the parent fragment implement
        // the listener, the activity wins.
        mListener = when {
            context is OnSearchFragmentListener -> {
                context
            }

            parentFragment != null && parentFragment is OnSearchFragmentListener -> {
                parentFragment as OnSearchFragmentListener
            }

            else -> {
                throw RuntimeException("Activity or parent fragment must implement OnSearchFragmentListener")
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Clearing first stops a second onActivityCreated, for example after the activity is
        // recreated, from adding the host's tags twice.
        mHistoryTags.clear()
        mHistoryTags.addAll(mListener.getHistoryTags(this))
        view!!.findViewById<TagFlowLayout>(R.id.tagsLayout).adapter = mTagAdapter
        // A tap searches with the tapped tag and hides the history panel, and returning true
        // consumes the click.
        view!!.findViewById<TagFlowLayout>(R.id.tagsLayout).setOnTagClickListener { _, position, _ ->
            mListener.onSearch(this, mHistoryTags[position])
            hideSearchHistory()
            true
        }
        mTagAdapter.notifyDataChanged()
        // The adapter comes from the host each time, so the host owns the result data and its
        // updates.
        view!!.findViewById<NCListView>(R.id.ncListView).adapter = mListener.getListAdapter(this)
        // The list supplies the page number for load-more, and the fragment passes it to the host
        // unchanged.
        view!!.findViewById<NCListView>(R.id.ncListView)
                .setOnRefresh { mListener.onRefresh(this) }
                .setOnLoadData { page -> mListener.onLoadMore(this, page) }
        view!!.findViewById<ImageButton>(R.id.btnClear).setOnClickListener {
            // The host clears its stored history first, and then the local copy and the tag views
            // are emptied to match.
            mListener.clearHistoryTags(this)
            mHistoryTags.clear()
            mTagAdapter.notifyDataChanged()
        }
    }

    fun endRefreshing(noMoreData: Boolean) {
        // The view can be null when a search result arrives after the view is destroyed, so the
        // call is skipped.
        if (null == view) return
        if (noMoreData) {
            view!!.findViewById<NCListView>(R.id.ncListView).endRefreshingWithNoMoreData()
        } else {
            view!!.findViewById<NCListView>(R.id.ncListView).endRefreshing()
        }
    }

    fun beginRefreshing() {
        if (null == view) return
        view!!.findViewById<NCListView>(R.id.ncListView).beginRefreshing()
    }

    fun isFirstPage(): Boolean {
        // With no view there is no list page to read, so the fragment reports the first page.
        if (null == view) return true
        return view!!.findViewById<NCListView>(R.id.ncListView).page == 0
    }

    fun hideEmptyPage() {
        if (null == view) return
        val emptyPage = view!!.findViewById<EmptyPage>(R.id.emptyView)
        emptyPage.visibility = View.GONE
    }

    fun showEmptyPage() {
        if (null == view) return
        val emptyPage = view!!.findViewById<EmptyPage>(R.id.emptyView)
        emptyPage.visibility = View.VISIBLE
    }

    fun hideSearchHistory() {
        if (null == view) return
        val layout = view!!.findViewById<RelativeLayout>(R.id.searchHistoryView)
        layout.visibility = View.GONE
    }

    fun showSearchHistory() {
        if (null == view) return
        val layout = view!!.findViewById<RelativeLayout>(R.id.searchHistoryView)
        layout.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Lets Java callers write BaseSearchFragment.newInstance() without going through
         * Companion.
         */
        @JvmStatic
        fun newInstance() = BaseSearchFragment()

    }
}
