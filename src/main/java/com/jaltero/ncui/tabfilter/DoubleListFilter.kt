/*
 * Shows a two-level multi-select filter: the left list holds first-level items, and the right list
 * shows the second-level items of the left item tapped last. A search box hides right rows whose
 * label lacks the query. Selection state lives on the FirstLevelItem and CheckableData objects
 * themselves: the listeners write it, and confirm reads it back. Nothing is listed until add is
 * called. Confirm reports DoubleListFilterResult values through onFilterResult, clear deselects
 * everything and reports null, and both then call onFilterFinished.
 */
package com.jaltero.ncui.tabfilter

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView
import com.jaltero.ncui.R
import com.jaltero.ncui.adapters.CheckableAdapter2
import com.jaltero.ncui.adapters.CheckableData
import com.jaltero.ncui.adapters.SimpleAdapter
import com.jaltero.ncui.base.NCButton
import com.jaltero.ncui.base.NCCheckBox
import com.jaltero.ncui.extensions.setDivider

class DoubleListFilter<F, S> @JvmOverloads constructor(private val labelCallback: LabelCallback<F, S>, context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), TabFilterContent {
    override fun getContentView(): DoubleListFilter<F, S> {
        return this
    }

    /**
     * Always false here, as is isFullScreen.
     */
    override fun isTabSelected(): Boolean {
        return false
    }

    override var onFilterFinished: (() -> Unit)? = null
    var onFilterResult: ((List<DoubleListFilterResult<F, S>>?) -> Unit)? = null
    private var mItems: List<FirstLevelItem<F, S>>? = null
    /**
     * The left item whose second-level list is shown; LeftItemClickListener uses it to move the
     * highlight.
     */
    var mSelectedFirstLevelItem: FirstLevelItem<F, S>? = null

    override fun isFullScreen(): Boolean {
        return false
    }




    init {

        addView(LayoutInflater.from(context).inflate(R.layout.double_list_filter, this, false))

        findViewById<RecyclerView>(R.id.leftList).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rightList).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.leftList).setDivider(1, resources.getColor(R.color.divider).toLong())

        // Clearing reports null rather than an empty list, so the receiver can tell a reset apart
        // from a confirm with nothing checked.
        findViewById<NCButton>(R.id.clearCondition).setOnClickListener {
            mItems?.forEach { first -> first.secondLevelItems?.forEach { it.selected = false } }
            findViewById<RecyclerView>(R.id.rightList).adapter?.notifyDataSetChanged()
            onFilterResult?.invoke(null)
            onFilterFinished?.invoke()
        }
        findViewById<NCButton>(R.id.confirmCondition).setOnClickListener {
            // Example: A has b1 checked and b2 unchecked, and B has nothing checked; the result is
            // [(A, [b1])]. If add was never called, onFilterResult is skipped but onFilterFinished
            // still runs.
            mItems?.let {
                val backendItems = mutableListOf<DoubleListFilterResult<F, S>>()
                for (i in it){
                    var backendItem: DoubleListFilterResult<F, S>? = null

//                    如果一级栏目选中的同时又禁止二级栏目，则设置二级栏目为null，只返回一级
                    if(i.forbidSecondLevel && i.selectFirstLevel){
                        backendItems.add(DoubleListFilterResult(i.first, null))
                        continue
                    }

                    i.secondLevelItems?.let {
                        for (j in it){
                            if(j.selected){
                                // The result is created on the first checked item, so a first
                                // level with nothing checked adds no entry.
                                if(backendItem == null){
                                    backendItem = DoubleListFilterResult(i.first, mutableListOf())
                                }
                                (backendItem?.secondLevels as MutableList<S>?)?.add(j.backend)
                            }
                        }
                    }

                    backendItem?.let { backendItems.add(backendItem!!) }
                }
                onFilterResult?.invoke(backendItems)
            }
            onFilterFinished?.invoke()
        }

    }

    fun add(items: List<FirstLevelItem<F, S>>) {
        mItems = items

        findViewById<SearchView>(R.id.searchViewtool).setOnQueryTextListener(mQueryTextListener)

        // The right adapter starts empty; LeftItemClickListener fills it with the tapped item's
        // list.
        val rightAdapter = CheckableAdapter2<S, CheckableData<S>>(R.layout.item_right_list, object : SimpleAdapter.BindViewCallback<CheckableData<S>>{
            override fun bindView(view: View, item: CheckableData<S>) {
                // Hidden rows stay in the adapter at zero height, so row positions match the
                // indexes the search listener passes to notifyItemChanged.
                if (!item.visible){
                    view.layoutParams.height = 0
                    return
                }

                view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                view.findViewById<TextView>(R.id.rightListTv).text = labelCallback.getLabelForSecondLabel(item.backend)
                // The listener is replaced before isChecked is set. Otherwise a recycled row's old
                // listener would write this row's state into the item it was bound to before.
                view.findViewById<NCCheckBox>(R.id.rightListCb).setOnCheckedChangeListener(RightCheckedChangeListener(item))
                view.findViewById<NCCheckBox>(R.id.rightListCb).isChecked = item.selected
                view.setOnClickListener(RightItemClickListener(view, item))

            }

        })

        findViewById<RecyclerView>(R.id.rightList).adapter = rightAdapter

        val leftAdapter = SimpleAdapter<FirstLevelItem<F, S>>(R.layout.item_left_list, object : SimpleAdapter.BindViewCallback<FirstLevelItem<F, S>>{
            override fun bindView(view: View, item: FirstLevelItem<F, S>) {
                view.findViewById<TextView>(R.id.leftListTv).text = labelCallback.getLabelForFirstLevel(item.first)

                // Only the current left item is drawn highlighted; the others are reset, since
                // rows are recycled.
                if(item.selected){
                    view.findViewById<TextView>(R.id.leftListTv).setTextColor(ContextCompat.getColor(context, R.color.blue))
                    view.setBackgroundColor(ContextCompat.getColor(context, R.color.gap_color))

                }else {
                    view.findViewById<TextView>(R.id.leftListTv).setTextColor(ContextCompat.getColor(context, R.color.black_text))
                    view.setBackgroundColor(Color.WHITE)
                }
                view.setOnClickListener(LeftItemClickListener(this, item))
            }
        })

        findViewById<RecyclerView>(R.id.leftList).adapter = leftAdapter
        leftAdapter.submitList(items)
    }

    //    搜索监听
    inner class OnQueryTextListenerImp : SearchView.OnQueryTextListener {
        private var mBackendAdapter: RecyclerView.Adapter<*>? = null
        private var mBackendData: List<CheckableData<S>>? = null

        /**
         * Called on each left tap, so the search always acts on the list the right side shows.
         */
        fun update(adapter: RecyclerView.Adapter<*>, data: List<CheckableData<S>>?){
            mBackendData = data
            mBackendAdapter = adapter
        }

        /**
         * Matching is a case-sensitive substring test. For example, labels Apple and Pear with
         * query ea hide Apple and show Pear. Only rows whose visibility flips are notified.
         */
        private fun updateItemsVisibility(query: String?){
            mBackendData?.let {
                for ((i, data) in it.withIndex()){
                    if(!labelCallback.getLabelForSecondLabel(data.backend).contains(query.toString())){
                        if(data.visible){
                            data.visible = false
                            mBackendAdapter?.notifyItemChanged(i)
                        }
                    }else if(!data.visible){
                        data.visible = true
                        mBackendAdapter?.notifyItemChanged(i)
                    }
                }
            }
        }

        override fun onQueryTextChange(newText: String?): Boolean {
            // Typed text filters only on submit. Clearing the box reruns the filter with empty
            // text, which every label contains, so all rows show again.
            if(newText.isNullOrEmpty()){
                updateItemsVisibility(newText)
            }

            return true
        }

        override fun onQueryTextSubmit(query: String?): Boolean {
            updateItemsVisibility(query)

            return true
        }

    }

    /**
     * This is initialised after the init block runs, so init must not use it; add and the
     * left-item clicks use it.
     */
    val mQueryTextListener = OnQueryTextListenerImp()

    /** Makes the tapped first-level item the current one and shows its second-level items. */
    inner class LeftItemClickListener(private val callback: SimpleAdapter.BindViewCallback<FirstLevelItem<F, S>>,
                                      private val item: FirstLevelItem<F, S>) : View.OnClickListener {
        override fun onClick(v: View?) {
            mSelectedFirstLevelItem?.selected = false
            // A first level without second levels is itself the choice, and only the current one.
            mSelectedFirstLevelItem?.selectFirstLevel = false
            item.selected = true
            item.selectFirstLevel = item.forbidSecondLevel
            mSelectedFirstLevelItem = item
            // The whole left list is rebound so that both the old and the new highlight are
            // redrawn.
            findViewById<RecyclerView>(R.id.leftList).adapter?.notifyDataSetChanged()
            @Suppress("UNCHECKED_CAST")
            val rightAdapter = findViewById<RecyclerView>(R.id.rightList).adapter as CheckableAdapter2<S, CheckableData<S>>
            rightAdapter.submitList(item.secondLevelItems)
            // The search listener is pointed at the new list and the box's current query is
            // reapplied, so switching first levels keeps the same filter. The visible flags stay
            // on each CheckableData between switches.
            mQueryTextListener.update(rightAdapter, item.secondLevelItems)
            mQueryTextListener.onQueryTextSubmit(findViewById<SearchView>(R.id.searchViewtool).query?.toString())
        }
    }

    /** A tap anywhere on a second-level row toggles its check box. */
    inner class RightItemClickListener(private val view: View, private val item: CheckableData<S>) : View.OnClickListener {
        override fun onClick(v: View?) {
            // toggle fires RightCheckedChangeListener, and that listener is what records the
            // choice that confirm reads.
            view.findViewById<NCCheckBox>(R.id.rightListCb).toggle()
        }
    }

    /** The check box writes its state into the row's item. */
    inner class RightCheckedChangeListener(private val item: CheckableData<S>) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            item.selected = isChecked
        }
    }
}
