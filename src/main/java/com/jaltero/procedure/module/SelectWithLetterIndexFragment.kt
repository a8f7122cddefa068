/*
 * Shows a searchable, letter-indexed multi-select list and returns the values of the chosen rows.
 * Both factories put the search hint into the arguments. onActivityCreated builds the adapter,
 * attaches it to the indexed list and makes a search jump to a letter section. setData and
 * getSelectedDatas rely on the view and adapter that this setup prepares, so hosts call them
 * afterwards.
 */
package com.jaltero.procedure.module

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltero.ncui.holderpage.EmptyPage
import com.jaltero.ncui.list.NCListView
import com.jaltero.ncui.search.NCSearchHeaderBar
import com.jaltero.ncui.utils.showToast
import com.jaltero.procedure.R
import com.jaltero.procedure.getPinyin
import com.jaltero.procedure.module.adapter.MultiSelectWithIndexAdapter
import com.jaltero.procedure.module.entities.CanSelectIndexBean
import com.jaltero.procedure.module.widgets.indexSection.IndexRecyclerView

class SelectWithLetterIndexFragment<T> : Fragment() {
    companion object {
        /**
         * Creates the fragment and commits it into R.id.flContainer of the given manager. commit
         * is asynchronous, so the returned fragment has no view yet.
         */
        fun <T> addFragment(queryHint: String, supportFragmentManager: FragmentManager): SelectWithLetterIndexFragment<T> {
            val fragment = SelectWithLetterIndexFragment<T>()
            val bundle = Bundle()
            bundle.putString("queryHint", queryHint)
            fragment.arguments = bundle
            supportFragmentManager.beginTransaction()
                    .add(R.id.flContainer, fragment)
                    .commit()
            return fragment
        }

        /**
         * Uses the same arguments as addFragment, but the caller attaches the fragment itself.
         */
        fun <T> newInstance(queryHint: String): SelectWithLetterIndexFragment<T> {
            val fragment = SelectWithLetterIndexFragment<T>()
            val bundle = Bundle()
            bundle.putString("queryHint", queryHint)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Created in onActivityCreated; touching it earlier throws because it is lateinit.
     */
    private lateinit var mAdapter: MultiSelectWithIndexAdapter<T>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.pd_fragment_select_with_letterindex, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mAdapter = MultiSelectWithIndexAdapter(context!!)
        view!!.findViewById<NCSearchHeaderBar>(R.id.searchHead).setQueryHint(arguments?.getString("queryHint") ?: "")
        view!!.findViewById<IndexRecyclerView>(R.id.ncListView).adapter = mAdapter
        view!!.findViewById<IndexRecyclerView>(R.id.ncListView).setRefreshEnable(false)
        view!!.findViewById<NCSearchHeaderBar>(R.id.searchHead).setOnQueryListener {
            // A blank query only shows a toast and leaves the list position unchanged.
            if (it.isNullOrBlank()) {
                showToast(context!!, getString(R.string.tip_input_machine_name))
                return@setOnQueryListener
            }
            val key = getPinyin(it)
            if (key.isNotEmpty()) {
                // jump to the section of the first letter, '#' is the last section
                val first = key.toUpperCase()[0]
                if (first in 'A'..'Z' || first == '#') {
                    // Example: a query whose key starts with "b" gives 'B' and the position that
                    // positionOfSection reports for "B". A key starting with '#' targets the last
                    // row, which is -1 when the adapter is empty.
                    val position = if (first == '#') mAdapter.itemCount - 1 else mAdapter.positionOfSection(first.toString())
                    // Negative positions, such as from an empty list or a missing section, skip
                    // the scroll.
                    if (position >= 0) {
                        view!!.findViewById<IndexRecyclerView>(R.id.ncListView)
                                .findViewById<NCListView>(R.id.refresh_recycler_view).recyclerView().layoutManager?.scrollToPosition(position)
                    }
                }
            }
        }

        mAdapter.onItemClickListener = {  }

    }



    /**
     * Needs the view, so call it after onActivityCreated. A non-empty list hides the empty page,
     * shows the side bar and passes the rows to the adapter; an empty list only switches the page
     * and the side bar.
     */
    fun setData(list: List<CanSelectIndexBean<T>>) {
        if (list.isNotEmpty()) {
            view!!.findViewById<EmptyPage>(R.id.emptyView).visibility = View.GONE
            view!!.findViewById<IndexRecyclerView>(R.id.ncListView).showIndexSideBar()
            mAdapter.setData(list)
        } else {
            view!!.findViewById<IndexRecyclerView>(R.id.ncListView).hideIndexSideBar()
            view!!.findViewById<EmptyPage>(R.id.emptyView).visibility = View.VISIBLE
        }
    }

    /**
     * Maps each selected entry to its value; a null entry yields null in the result.
     */
    fun getSelectedDatas(): List<T?> {
        return mAdapter.getSelectedItem().map {
            it?.value
        }
    }

}
