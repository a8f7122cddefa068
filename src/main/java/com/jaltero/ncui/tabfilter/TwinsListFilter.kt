/*
 * Provides a two-pane filter view: a left list of keys and a right list of check-box rows for the
 * current key, recording a per-key selection of right items. submitData stores the key-to-items
 * map, picks a current key and fills the left list; updateRightData then shows that key's items
 * through rightSearchFilter, which also reruns on every search edit. mListData, mSelectLeftItem
 * and mSelectRightItems are shared by the adapters and the inner listener classes, and each
 * listener that changes the selection notifies the adapters so row states follow it. The Builder
 * sets the callbacks before loading data, and the confirm button passes the selection map to
 * mObserver and then calls onFilterFinished.
 */
package com.jaltero.ncui.tabfilter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SearchView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.jaltero.ncui.R
import com.jaltero.ncui.adapters.SimpleAdapter
import com.jaltero.ncui.base.NCCheckBox
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import com.jaltero.ncui.utils.ncHideKeyboard
import kotlinx.android.synthetic.main.twins_list_multi_filter.view.*

open class TwinsListFilter<TL, TR> : FrameLayout,TabFilterContent {
    // Produces a left row's text; when null, each left row's text is set to null and shows empty.
    protected var mGetLeftItemLabel: ((TL) -> String)? = null
    protected var mGetRightItemLabel: ((TR) -> String)? = null
    // Receives the current key and its items; its result decides whether the search and select-all
    // controls or noWarehouseLocation are shown.
    private var mRightViewObserver: ((TL, List<TR>) -> Boolean)? = null
    // Called on confirm with the selection map itself, not a copy.
    protected var mObserver: ((HashMap<TL, List<TR>>) -> Unit)? = null
    override var onFilterFinished: (() -> Unit)? = null
    // All keys and their items; submitData merges with putAll, so keys from earlier calls stay and
    // repeated keys take the new list.
    protected var mListData: HashMap<TL, List<TR>> = hashMapOf()
    // Chosen right items per left key; a key present here highlights its left row and makes
    // isTabSelected true.
    protected var mSelectRightItems: HashMap<TL, List<TR>> = hashMapOf()
    // Current left key; while null, updateRightData and rightSearchFilter do nothing.
    protected var mSelectLeftItem: TL? = null
    // When it returns true, clicking a different left key clears every key's selection.
    internal var mLeftSingleMode: (() -> Boolean)? = null
    override fun getContentView(): TwinsListFilter<TL, TR> {
        return this
    }

    // The layout must be inflated before any of the synthetic view references below are touched;
    // all three constructors run the same setup.
    constructor(context: Context?) : super(context) {

        LayoutInflater.from(getContext()).inflate(R.layout.twins_list_multi_filter, this)
        listLeft.layoutManager = LinearLayoutManager(getContext())
        listLeft.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.divider)
                .sizeResId(R.dimen.divider)
                .build()
        )

        listRight.layoutManager = LinearLayoutManager(getContext())
        listRight.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.divider)
                .sizeResId(R.dimen.divider)
                .build()
        )
        listLeft.adapter = mLeftAdapter
        listRight.adapter = mRightAdapter

        // Keeps the search field expanded and editable instead of collapsed to an icon.
        searchViewtool.onActionViewExpanded()
        searchViewtool.setOnQueryTextListener(

                object : SearchView.OnQueryTextListener {
                    // Returning false lets the SearchView run its default submit handling;
                    // filtering already happened while typing.
                    override fun onQueryTextSubmit(query: String?): Boolean {
                        return false
                    }

                    // Refilters the right list on each keystroke, for the current key only.
                    override fun onQueryTextChange(newText: String?): Boolean {

                        rightSearchFilter(newText)
                        return true
                    }
                }
        )
        // Gives subclasses the bottom bar; the base hook does nothing.
        setBottomBarView(bottomBar)

        btnClear.setOnClickListener(ClearClickListener(this))
        btnConfirm.setOnClickListener(ConfirmClickListener(this))

        cbSelectAll.setOnCheckedChangeListener(SelectAllCheckedListener(this))
        btnSelectAll.setOnClickListener(SelectAllClickListener(this))
    }

    // Same setup as the single-argument constructor.
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {

        LayoutInflater.from(getContext()).inflate(R.layout.twins_list_multi_filter, this)
        listLeft.layoutManager = LinearLayoutManager(getContext())
        listLeft.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.divider)
                .sizeResId(R.dimen.divider)
                .build()
        )

        listRight.layoutManager = LinearLayoutManager(getContext())
        listRight.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.divider)
                .sizeResId(R.dimen.divider)
                .build()
        )
        listLeft.adapter = mLeftAdapter
        listRight.adapter = mRightAdapter

        searchViewtool.onActionViewExpanded()
        searchViewtool.setOnQueryTextListener(

                object : SearchView.OnQueryTextListener {
                    override fun onQueryTextSubmit(query: String?): Boolean {
                        return false
                    }

                    override fun onQueryTextChange(newText: String?): Boolean {

                        rightSearchFilter(newText)
                        return true
                    }
                }
        )
        setBottomBarView(bottomBar)
        btnClear.setOnClickListener(ClearClickListener(this))
        btnConfirm.setOnClickListener(ConfirmClickListener(this))

        cbSelectAll.setOnCheckedChangeListener(SelectAllCheckedListener(this))
        btnSelectAll.setOnClickListener(SelectAllClickListener(this))
    }

    // Same setup as the single-argument constructor.
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {

        LayoutInflater.from(getContext()).inflate(R.layout.twins_list_multi_filter, this)
        listLeft.layoutManager = LinearLayoutManager(getContext())
        listLeft.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.divider)
                .sizeResId(R.dimen.divider)
                .build()
        )

        listRight.layoutManager = LinearLayoutManager(getContext())
        listRight.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.divider)
                .sizeResId(R.dimen.divider)
                .build()
        )
        listLeft.adapter = mLeftAdapter
        listRight.adapter = mRightAdapter

        searchViewtool.onActionViewExpanded()
        searchViewtool.setOnQueryTextListener(

                object : SearchView.OnQueryTextListener {
                    override fun onQueryTextSubmit(query: String?): Boolean {
                        return false
                    }

                    override fun onQueryTextChange(newText: String?): Boolean {
                        rightSearchFilter(newText)
                        return true
                    }
                }
        )
        setBottomBarView(bottomBar)
        btnClear.setOnClickListener(ClearClickListener(this))
        btnConfirm.setOnClickListener(ConfirmClickListener(this))

        cbSelectAll.setOnCheckedChangeListener(SelectAllCheckedListener(this))
        btnSelectAll.setOnClickListener(SelectAllClickListener(this))
    }

    override fun isFullScreen(): Boolean = false

    // True as soon as any key has an entry in the selection map.
    override fun isTabSelected(): Boolean {
        return mSelectRightItems.isEmpty().not()
    }

    // Returns the live map, so callers that change it change the view's selection.
    fun selectItems(): HashMap<TL, List<TR>> {
        return mSelectRightItems
    }

    // Turns off the enabled flag of both lists; subclasses may override this.
    open fun isRefreshEnable() {
        listLeft.isEnabled = false
        listRight.isEnabled = false
    }

    // Example: {A:[1,2], B:[3]} makes the first key in HashMap iteration order current, which need
    // not be A, shows its items, and lists both keys on the left in that order. An empty map
    // leaves the current key as it was and the left list empty.
    open fun submitData(data: HashMap<TL, List<TR>>) {
        mListData.putAll(data)
        val allLeft = arrayListOf<TL>()
        allLeft.addAll(data.keys)

        if (allLeft.isNotEmpty()) {
            mSelectLeftItem = allLeft[0]
            updateRightData()
        }
        mLeftAdapter.submitList(allLeft)
        // Closes the soft keyboard, which the expanded search field may have opened.
        context.ncHideKeyboard(this)

    }

    // Reapplies the current query to the new key's items, then sets control visibility. With items
    // and the observer returning true, the search and select-all controls are hidden and
    // noWarehouseLocation shown. With items and any other result, the reverse. With no or empty
    // items, the controls are hidden and noWarehouseLocation is shown only if the observer returns
    // true for an empty list.
    open fun updateRightData() {
        mSelectLeftItem?.let {
            val rs = mListData[it]
            rightSearchFilter(searchViewtool.query?.toString())
            if (null != rs && rs.isNotEmpty()) {
                if (mRightViewObserver?.invoke(it, rs) == true) {
                    layoutSearch.visibility = View.GONE
                    tvSelectAll.visibility = View.GONE
                    cbSelectAll.visibility = View.GONE
                    btnSelectAll.visibility = View.GONE
                    noWarehouseLocation.visibility = View.VISIBLE
                } else {
                    layoutSearch.visibility = View.VISIBLE
                    tvSelectAll.visibility = View.VISIBLE
                    cbSelectAll.visibility = View.VISIBLE
                    btnSelectAll.visibility = View.VISIBLE
                    noWarehouseLocation.visibility = View.GONE
                }
            } else {
                layoutSearch.visibility = View.GONE
                tvSelectAll.visibility = View.GONE
                cbSelectAll.visibility = View.GONE
                btnSelectAll.visibility = View.GONE
                noWarehouseLocation.visibility = if (mRightViewObserver?.invoke(it, rs ?: arrayListOf())
                        ?: false) View.VISIBLE else View.GONE
            }
        }
    }
    // Lazy, so it is built on first use in a constructor, after the property initializers above
    // it.
    internal val mLeftAdapter: SimpleAdapter<TL> by lazy {
        SimpleAdapter<TL>(R.layout.item_twins_left_list,
                bindViewCallback = object : SimpleAdapter.BindViewCallback<TL> {
                    @Suppress("USELESS_CAST")
                    override fun bindView(itemView: View, item: TL) {
                        itemView.findViewById<TextView>(R.id.leftListTv).text = mGetLeftItemLabel?.invoke(item as TL)
                        // A left row is highlighted when it is the current key or holds any
                        // selection.
                        itemView.isSelected = (mSelectLeftItem == item as TL) || mSelectRightItems.keys.contains(item as TL)
                        // A fresh listener per bind captures this row's key.
                        itemView.setOnClickListener( LeftItemClickListener(this, item))
                    }
                })
    }

    // Matching is a case-sensitive substring test on the label. Example: labels "Shelf A1" and
    // "Shelf B2" with query "A" keep only the first; query "a" keeps neither. A blank or null
    // query shows all items of the key.
    internal fun rightSearchFilter(search: String?) {
        mSelectLeftItem?.let {
            val rs = mListData[it]
            if (search.isNullOrBlank()) {
                mRightAdapter.submitList(rs)
            } else {

                val rsFiltered = rs?.filter {
                    // With no right-label function, a non-blank query matches nothing.
                    mGetRightItemLabel?.invoke(it)?.contains(search!!) ?: false
                } ?: arrayListOf()
                mRightAdapter?.submitList(rsFiltered)
            }
        }
    }

    // Built eagerly during property initialization, so it exists before any constructor body
    // attaches it. Each row's click goes to RightItemClickListener.
    @Suppress("UNCHECKED_CAST")
    open val mRightAdapter: SimpleAdapter<TR> =
        SimpleAdapter<TR>(R.layout.item_twins_right_list,
                initHolderViewCb = { itemView, _ ->
                    itemView.setOnClickListener(RightItemClickListener(itemView))
                },
                bindViewCallback = object : SimpleAdapter.BindViewCallback<TR> {
                    override fun bindView(itemView: View, item: TR) {
                        // Detaching first stops a recycled row's old listener from writing a
                        // selection change when isChecked is set for the new item.
                        itemView.findViewById<NCCheckBox>(R.id.rightListCb).setOnCheckedChangeListener(null)
                        itemView.findViewById<TextView>(R.id.rightListTv).text = mGetRightItemLabel?.invoke(item as TR)
                        itemView.findViewById<NCCheckBox>(R.id.rightListCb).isChecked = mSelectRightItems[mSelectLeftItem]?.contains(item as TR)
                                ?: false
                        itemView.findViewById<NCCheckBox>(R.id.rightListCb).setOnCheckedChangeListener { _, isChecked ->
                            val gItems = mSelectRightItems[mSelectLeftItem] as MutableList<TR>?
                                    ?: arrayListOf<TR>()
                            if (isChecked) {
                                // The contains checks keep the list free of duplicates when the
                                // box reports a state it already had.
                                if (!gItems.contains(item as TR))
                                    gItems.add(item)
                            } else {
                                if (gItems.contains(item as TR))
                                    gItems.remove(item)
                            }

                            // an emptied selection drops its left key instead of being stored
                            if (gItems.isEmpty() && mSelectRightItems.containsKey(mSelectLeftItem))
                                mSelectRightItems.remove(mSelectLeftItem)
                            else
                                mSelectRightItems[mSelectLeftItem!!] = gItems
                        }
                    }
                })

    // Empty hook; subclasses override it to fill or wire the bottom bar.
    open fun setBottomBarView(bottomBar: LinearLayout?) {
    }

    // Collects callbacks and data, and build applies them to a new filter made with the
    // single-argument constructor.
    class Builder<TL, TR>(val context: Context) {
        private var onGetLeftItemLabel: ((TL) -> String)? = null
        private var onGetRightItemLabel: ((TR) -> String)? = null
        private var rightObserver: ((TL, List<TR>) -> Boolean)? = null
        private var observer: ((HashMap<TL, List<TR>>) -> Unit)? = null
        private var listData: HashMap<TL, List<TR>>? = null
        private var leftSingleMode: (() -> Boolean)? = null

        fun setOnGetLeftItemLabel(cb: ((TL) -> String)?): Builder<TL, TR> {
            onGetLeftItemLabel = cb
            return this
        }

        fun setOnGetRightItemLabel(cb: ((TR) -> String)?): Builder<TL, TR> {
            onGetRightItemLabel = cb
            return this
        }
        fun data(maps: HashMap<TL, List<TR>>): Builder<TL, TR> {
            listData = maps
            return this
        }
        fun subscribe(observer: (HashMap<TL, List<TR>>) -> Unit): Builder<TL, TR> {
            this.observer = observer
            return this
        }

        fun rightViewListObserver(observer: (TL, List<TR>) -> Boolean
        ): Builder<TL, TR> {
            this.rightObserver = observer
            return this
        }

        fun leftSingleMode(observer: () -> Boolean
        ): Builder<TL, TR> {
            this.leftSingleMode = observer
            return this
        }

        /**
         * Labels and rightObserver are assigned before submitData so the first updateRightData and
         * row binding can use them; the observer is assigned last and is not called during build.
         */
        fun build(): TwinsListFilter<TL, TR> {
            val filter = TwinsListFilter<TL, TR>(context)
            filter.mGetLeftItemLabel = this.onGetLeftItemLabel
            filter.mGetRightItemLabel = this.onGetRightItemLabel
            filter.mRightViewObserver = rightObserver
            filter.mLeftSingleMode = leftSingleMode
            // Without data the filter starts empty until submitData is called.
            if (null != listData) {
                filter.submitData(listData!!)
            }
            filter.mObserver = observer
            return filter
        }
    }

    /** Makes the clicked left key current and shows its right items. */
    inner class LeftItemClickListener(private val callback: SimpleAdapter.BindViewCallback<TL>, private val item: TL) : View.OnClickListener {
        override fun onClick(v: View?) {
            // In left single mode only one key may hold a selection, so choosing another drops it.
            if (mLeftSingleMode?.invoke() == true && mSelectLeftItem != item) mSelectRightItems.clear()
            mSelectLeftItem = item
            // Detaching the listener keeps the sync below from adding or removing the key's
            // selection.
            cbSelectAll.setOnCheckedChangeListener(null)
            // Example: if key A has items [1,2], a selection of [1,2] checks the box, while [1] or
            // no entry leaves it unchecked.
            cbSelectAll.isChecked = mSelectRightItems[item]?.containsAll(mListData[item] ?: emptyList()) == true
            cbSelectAll.setOnCheckedChangeListener(SelectAllCheckedListener(this@TwinsListFilter))
            updateRightData()
            // Redraws left rows so the highlight moves to the new current key.
            mLeftAdapter.notifyDataSetChanged()
        }
    }

    /** A tap anywhere on a right row toggles its check box. */
    inner class RightItemClickListener(private val itemView: View) : View.OnClickListener {
        override fun onClick(v: View?) {
            // A click, not toggle(): the row's box reports only user clicks to its listener.
            itemView.findViewById<NCCheckBox>(R.id.rightListCb).performClick()
            // Refreshes left rows so the key's highlight follows a selection that was just added
            // or removed.
            mLeftAdapter.notifyDataSetChanged()
        }
    }

    /** Empties the selection of every key; the observer hears of it on the next confirm. */
    inner class ClearClickListener(private val filter: TwinsListFilter<TL, TR>) : View.OnClickListener {
        override fun onClick(v: View?) {
            mSelectRightItems.clear()
            // With its listener attached, unchecking fires SelectAllCheckedListener, which only
            // removes the current key from the already empty map; if the box was already
            // unchecked, no callback runs.
            cbSelectAll.isChecked = false
            mRightAdapter.notifyDataSetChanged()
            mLeftAdapter.notifyDataSetChanged()
        }
    }

    /** Hands the selection to the observer and closes the filter. */
    inner class ConfirmClickListener(private val filter: TwinsListFilter<TL, TR>) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Passes the live selection map, so the observer sees later changes unless it copies
            // the map.
            mObserver?.invoke(mSelectRightItems)
            onFilterFinished?.invoke()
        }
    }

    /** Checking selects every right item of the current key, unchecking drops them all. */
    inner class SelectAllCheckedListener(private val filter: TwinsListFilter<TL, TR>) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            // With no current key, changes to the box are ignored.
            val left = mSelectLeftItem ?: return
            if (isChecked) {
                // A copy is stored so that unchecking single rows, which edits the stored list in
                // place, never alters the lists in mListData.
                mSelectRightItems[left] = ArrayList(mListData[left] ?: emptyList())
            } else {
                // Removes the whole entry, so this key no longer counts toward isTabSelected.
                mSelectRightItems.remove(left)
            }
            mRightAdapter.notifyDataSetChanged()
            mLeftAdapter.notifyDataSetChanged()
        }
    }

    /** The label beside the select-all box toggles it too. */
    inner class SelectAllClickListener(private val filter: TwinsListFilter<TL, TR>) : View.OnClickListener {
        override fun onClick(v: View?) {
            // toggle() changes the checked state, so SelectAllCheckedListener runs just as it does
            // for a tap on the box.
            cbSelectAll.toggle()
        }
    }
}
