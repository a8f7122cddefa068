/*
 * Shows an optional heading and a four-column grid of tags, one per value, and collects the chosen
 * items for a filter. selectTags and selectIndex hold the selection, and each tag's
 * TagClickListener receives its view, item, index and this item. confirmFilter passes both lists
 * to the subscribed observer, and clearFilter empties them and deselects every tag. The nested
 * Builder gathers the settings and applies them in build.
 */
package com.jaltero.ncui.tabfilter

import android.content.Context
import android.support.v7.widget.GridLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.jaltero.ncui.R
import com.jaltero.ncui.base.NCTagTextView
import kotlinx.android.synthetic.main.ui_more_tag_select_filter_item.view.*

class TagSelectFilterItem<T> : FrameLayout, ChildFilterItem {
    // The observer receives selectTags and selectIndex themselves, not copies. A later clearFilter
    // therefore also empties any list the observer kept.
    private var mObserver: ((List<T>, List<Int>) -> Unit)? = null

    private var getItemLabel: ((item: T) -> String)? = null
    // selectTags and selectIndex run parallel to each other, and clearFilter always empties both
    // together.
    val selectTags = mutableListOf<T>()
    val selectIndex = mutableListOf<Int>()

    constructor(context: Context?) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.ui_more_tag_select_filter_item, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.ui_more_tag_select_filter_item, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.ui_more_tag_select_filter_item, this)
    }

    var mPrevSelectView: View? = null
    var singleSelectMode = true;

    // A null or blank name hides the heading. The grid is cleared before the tags are added, so
    // each call replaces the previous tags.
    fun setData(name: String?, values: List<T>) {
        if (name.isNullOrBlank()) {
            tvName.visibility = View.GONE
        } else {
            tvName.visibility = View.VISIBLE
            tvName.text = name
        }
        gridTag.removeAllViews()
        values.forEachIndexed { index, user ->
            val tagView = NCTagTextView(context)
            tagView.layoutParams = GridLayout.LayoutParams().apply {
                // The column is index % 4 with weight 1, so the columns share the width equally.
                // For example, index 5 goes to column 1, and the grid places the row itself.
                columnSpec = GridLayout.spec(index % 4, 1f)
                val margin8 = resources.getDimension(R.dimen.dp8).toInt()
                val margin4 = resources.getDimension(R.dimen.dp4).toInt()
                this.setMargins(margin8, margin4, margin8, margin4)
                height = resources.getDimension(R.dimen.dp35).toInt()
            }
            tagView.maxLines = 2
            tagView.ellipsize = TextUtils.TruncateAt.END
            // When no label callback has been set, the tag gets null text and shows nothing.
            tagView.text = getItemLabel?.invoke(user)
            tagView.setOnClickListener(TagClickListener(tagView, user, index, this@TagSelectFilterItem))
            gridTag.addView(tagView)
        }
    }

    class Builder<T : Any>(val context: Context) {
        private var getItemLabel: ((item: T) -> String)? = null
        private var name: String? = null
        private var tags: List<T>? = null
        private var singleSelectMode = true
        private var observer: ((List<T>, List<Int>) -> Unit)? = null

        fun onGetItemLabel(cb: (item: T) -> String): Builder<T> {
            getItemLabel = cb
            return this
        }

        fun setSingleSelectMode(mode: Boolean): Builder<T> {
            singleSelectMode = mode
            return this
        }

        fun data(name: String?, tags: List<T>): Builder<T> {
            this.name = name
            this.tags = tags
            return this
        }

        fun subscribe(observer: (List<T>, List<Int>) -> Unit): Builder<T> {
            this.observer = observer
            return this
        }

        fun build(): TagSelectFilterItem<T> {
            return TagSelectFilterItem<T>(context).apply {
                // getItemLabel is set before setData because setData reads it for every tag's
                // text. Setting it afterwards would leave every tag unlabeled. A null tag list
                // becomes an empty grid.
                singleSelectMode = this@Builder.singleSelectMode
                getItemLabel = this@Builder.getItemLabel
                setData(name, tags ?: listOf())
                mObserver = observer
            }
        }
    }

    override fun confirmFilter() {
        mObserver?.invoke(selectTags, selectIndex)
    }

    // Deselects every tag view but does not call the observer.
    override fun clearFilter() {
        selectTags.clear()
        selectIndex.clear()
        repeat(gridTag.childCount) {
            gridTag.getChildAt(it).isSelected = false
        }
    }

    override fun getChildView(): View = this

    // Only selectTags is checked, so the answer depends on that list alone.
    override fun haveSelected(): Boolean {
        return selectTags.isNotEmpty()
    }
}
