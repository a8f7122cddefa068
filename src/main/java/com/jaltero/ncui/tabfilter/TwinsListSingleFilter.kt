/*
 * Shows a two-pane single-choice filter: tapping a left item loads its right-hand items from a
 * map, and tapping a right item records one left-right pair and reports it. State is shared
 * through the selected-item fields: the left adapter highlights mSelectLeftItem, and
 * updateRightList and rightSearchFilter fill the right list from mListData for that key. Typing in
 * the search box narrows the right list by label. Builder creates the view, sets the label
 * functions, loads the data, then attaches the match functions, empty check and observer.
 */
package com.jaltero.ncui.tabfilter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SearchView
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.jaltero.ncui.R
import com.jaltero.ncui.adapters.SimpleAdapter
import com.jaltero.ncui.base.NCCheckBox
import kotlinx.android.synthetic.main.twins_list_multi_filter_single.view.*

class TwinsListSingleFilter<TL, TR> : FrameLayout, TabFilterContent {
    // Each constructor repeats the same setup: inflate the layout, give both lists a vertical
    // layout manager and their lazy adapters, and send every search text change to
    // rightSearchFilter. Returning false from submit leaves submit handling to the SearchView
    // itself.
    constructor(context: Context?) : super(context) {
        View.inflate(context, R.layout.twins_list_multi_filter_single, this)
        listLeft.layoutManager = LinearLayoutManager(context)
        listRight.layoutManager = LinearLayoutManager(context)
        listLeft.adapter = mLeftAdapter
        listRight.adapter = mRightAdapter
        searchViewtool.setOnQueryTextListener(object : SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                rightSearchFilter(newText)
                return true
            }

        })
    }



    // Same setup as the one-argument constructor, used when the view is inflated from XML.
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.twins_list_multi_filter_single, this)
        listLeft.layoutManager = LinearLayoutManager(context)
        listRight.layoutManager = LinearLayoutManager(context)
        listLeft.adapter = mLeftAdapter
        listRight.adapter = mRightAdapter
        searchViewtool.setOnQueryTextListener(object : SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                rightSearchFilter(newText)
                return true
            }
        })
    }



    // Same setup again, for inflation with a default style attribute.
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.twins_list_multi_filter_single, this)
        listLeft.layoutManager = LinearLayoutManager(context)
        listRight.layoutManager = LinearLayoutManager(context)
        listLeft.adapter = mLeftAdapter
        listRight.adapter = mRightAdapter
        searchViewtool.setOnQueryTextListener(object : SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                rightSearchFilter(newText)
                return true
            }
        })
    }

    // The left key whose right items are shown; null until data arrives or a selection is made.
    internal var mSelectLeftItem: TL? = null
    // The right item that shows the check image; only one at a time.
    internal var mSelectRightItem: TR? = null
    internal var mGetLeftItemLabel: ((TL) -> String)? = null
    internal var mGetRightItemLabel: ((TR) -> String)? = null

    // Receives mSelectRight itself after a right tap, so later changes to that map are visible
    // through the same reference.
    internal var mObserver: ((HashMap<TL, TR>) -> Unit)? = null

    // Holds every left key and its right items; submitData adds to it without clearing, so keys
    // from earlier calls remain.
    private var mListData: HashMap<TL, List<TR>> = hashMapOf()
    // Holds at most one entry, because every selection path clears it before adding the new pair.
    var mSelectRight: HashMap<TL, TR> = hashMapOf()

    // Turns a left item into the string that setSelectData compares with its leftSelect argument.
    private var mLeftSelectCondition: ((TL)-> String)? = null
    private var mReightSelectCondition: ((TR)-> String)? = null

     // Returning true shows the empty image even when the right list has items.
     private var mRightEmptyView: ((TL, List<TR>?) -> Boolean)? = null

    // Highlights a left row by setting isSelected when it is the current key. A tap changes the
    // key, redraws every row so only the new one stays highlighted, and reloads the right pane.
    internal val mLeftAdapter: SimpleAdapter<TL> by lazy {
        SimpleAdapter<TL>(R.layout.item_twins_left_list, object : SimpleAdapter.BindViewCallback<TL> {
            override fun bindView(itemView: View, item: TL) {
                val leftListTv = itemView.findViewById<TextView>(R.id.leftListTv)
                leftListTv.text = mGetLeftItemLabel?.invoke(item)
                itemView.isSelected = mSelectLeftItem==item

                itemView.setOnClickListener {
                    mSelectLeftItem = item
                    mLeftAdapter.notifyDataSetChanged()
                    updateRightList()
                }
            }
        }

        )
    }

    // The check box in each right row is always hidden, and the ImageView marks the selection
    // instead.
    internal val mRightAdapter: SimpleAdapter<TR> by lazy {
        SimpleAdapter<TR>(R.layout.item_twins_right_list, object : SimpleAdapter.BindViewCallback<TR> {
            override fun bindView(itemView: View, item: TR) {
                val rightListTv = itemView.findViewById<TextView>(R.id.rightListTv)
                rightListTv.text = mGetRightItemLabel?.invoke(item)
                itemView.findViewById<NCCheckBox>(R.id.rightListCb).apply {
                   visibility = View.GONE
                }
                val rightSelect = itemView.findViewById<ImageView>(R.id.rightSelect)
                rightSelect.visibility = if ( mSelectRightItem==item) View.VISIBLE else View.GONE
                itemView.setOnClickListener {
                    // Clearing first keeps a single pair. The !! needs a selected left item, which
                    // submitData sets whenever the data is not empty.
                    mSelectRight.clear()
                    mSelectRightItem = item
                    mSelectRight.put(mSelectLeftItem!!, item)
                    mRightAdapter.notifyDataSetChanged()

                    mObserver?.invoke(mSelectRight)
                }
            }
        } ,
            initHolderViewCb = { view, item ->
            })
    }

    override var onFilterFinished: (() -> Unit)? = null


    override fun isFullScreen(): Boolean  = false

    override fun getContentView(): View = this

    override fun isTabSelected(): Boolean = true


    // The current search text is applied again here, so switching left items keeps the filter the
    // user typed.
    internal fun updateRightList() {


        mSelectLeftItem?.let {

            var rights = mListData[it]
            rightSearchFilter(searchViewtool.query?.toString())

            // The empty image shows and the search bar hides when the key has no items or
            // mRightEmptyView returns true. For example, a key mapped to an empty list shows the
            // empty image.
            if ((rights.isNullOrEmpty().not() && (mRightEmptyView?.invoke(it, rights) == true).not())) {
                findViewById<ImageView>(R.id.ivEmpty).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layoutSearch).visibility = View.VISIBLE
            }else {
                findViewById<ImageView>(R.id.ivEmpty).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.layoutSearch).visibility = View.GONE
            }

        }
    }

    // Looks for the left key whose label equals leftSelect, then a right item in that key whose
    // label equals rightSelect. If several right items match, each one replaces the previous, so
    // the last match is kept. With no match functions set, invoke gives null, which never equals a
    // String, so nothing changes.
    fun setSelectData(leftSelect: String, rightSelect: String) {
        for (data in mListData) {
            if (leftSelect == mLeftSelectCondition?.invoke(data.key)) {
                mSelectLeftItem = data.key
                mLeftAdapter.notifyDataSetChanged()
                updateRightList()
                for (rdata in data.value) {
                    if (rightSelect == mReightSelectCondition?.invoke(rdata)) {
                        mSelectRight.clear()
                        mSelectRightItem = rdata
                        mSelectRight.put(mSelectLeftItem!!, rdata)
                        mRightAdapter.notifyDataSetChanged()
                    }
                }
            }

        }
    }

    // Searches every left key for a right item with a matching label and selects both that item
    // and its key. The last match in the map's iteration order wins.
    fun setSelectData(rightSelect: String) {
        for (data in mListData) {
                for (rdata in data.value) {
                    if (rightSelect == mReightSelectCondition?.invoke(rdata)) {
                        mSelectRight.clear()
                        mSelectRightItem = rdata
                        mSelectLeftItem = data.key
                        mSelectRight.put(mSelectLeftItem!!, rdata)
                        mLeftAdapter.notifyDataSetChanged()
                        updateRightList()
                        mRightAdapter.notifyDataSetChanged()
                    }
                }

        }
    }

    // The first key in the merged map's iteration order becomes the selected left item. For a
    // HashMap that order does not follow insertion. On empty data nothing is selected and the
    // right list is left unchanged.
    fun submitData(data: HashMap<TL, ArrayList<TR>>) {
        mListData.putAll(data)
        val list = mutableListOf<TL>()
        list.addAll(mListData.keys)
        if (list.isNotEmpty()) {
            mSelectLeftItem = list[0]
            updateRightList()
        }
      mLeftAdapter.submitList(list)
    }


    // A blank query shows all items of the selected key. Otherwise it keeps the items whose label
    // contains the text, matched case-sensitively: with labels "Apple" and "Banana", "an" keeps
    // only "Banana", while "AN" keeps neither. Does nothing when no left item is selected.
    internal fun rightSearchFilter(newText: String?) {
        mSelectLeftItem?.let {

            val temp = mListData[it]
            if(newText.isNullOrBlank()) {
                mRightAdapter.submitList(temp)
            } else {

                val list = mutableListOf<TR>()
                temp?.forEach {
                    // An item whose label function is missing yields null here and is dropped from
                    // the results.
                    if (mGetRightItemLabel?.invoke(it)?.contains(newText) == true) {
                        list.add(it)
                    }
                }
                mRightAdapter.submitList(list)
            }
        }


    }

    // Collects the settings and applies them to a new view in build. Each setter returns the
    // builder, so calls can be chained.
    class Builder<TL, TR>(val context: Context) {

        private var onGetLeftItemLabel: ((TL) -> String)? = null
        private var onGetRightItemLabel: ((TR) -> String)? = null
        private var listData: HashMap<TL, ArrayList<TR>>? = null
       private var observer: ((HashMap<TL, TR>) -> Unit)? = null
        private var leftSelectCondition: ((TL) -> String)? = null
        private var rightSelectCondition: ((TR) -> String)? = null
        private var rightEmptyView: ((TL, List<TR>?) -> Boolean)? = null



        fun setOnGetLeftItemLabel(cb: ((TL) -> String)?): Builder<TL, TR> {
            onGetLeftItemLabel = cb
            return this
        }

        fun setOnGetRightItemLabel(cb: ((TR) -> String)?): Builder<TL, TR> {
            onGetRightItemLabel = cb
            return this
        }



        fun data(maps: HashMap<TL, ArrayList<TR>>): Builder<TL, TR>{
            listData = maps
            return this
        }

        fun subscribe(observer: (HashMap<TL, TR>) -> Unit): Builder<TL, TR> {
            this.observer = observer
            return this
        }

        fun rightEmptyView( rightEmptyView: (TL, List<TR>?) -> Boolean): Builder<TL, TR> {
            this.rightEmptyView = rightEmptyView
            return this
        }

        fun leftItemSelect(leftSelectCondition: (TL) -> String): Builder<TL, TR> {
            this.leftSelectCondition = leftSelectCondition
            return this
        }
        fun rightItemSelect(rightSelectCondition: (TR) -> String): Builder<TL, TR> {
            this.rightSelectCondition = rightSelectCondition
            return this
        }



        /**
         * Label functions are set before submitData so the rows can show text. The empty check is
         * attached after submitData, so the first updateRightList call runs without it.
         */
        fun build(): TwinsListSingleFilter<TL, TR> {
            val filter = TwinsListSingleFilter<TL, TR>(context)
            filter.mGetLeftItemLabel = onGetLeftItemLabel
            filter.mGetRightItemLabel = onGetRightItemLabel
            listData?.let { filter.submitData(it) }
            filter.mLeftSelectCondition = leftSelectCondition
            filter.mReightSelectCondition = rightSelectCondition
            filter.mRightEmptyView = rightEmptyView
                filter.mObserver = observer
            return filter
        }



    }



}
