/*
 * Shows a titled two-column grid of tag values and keeps the values the user picks in mSelectList,
 * in the order they were tapped. Tapping a tag flips its selected state, adds or removes its
 * value, and reports the whole list to the one subscriber. Row binding reads the same list, so
 * recycled rows show the right state. setData loads the choices, onClear empties the picks, and
 * getValue turns the picks into a filter item.
 */
package com.minovia.orderprocurement.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.google.gson.Gson
import com.minovia.orderprocurement.R
import com.minovia.orderprocurement.procurement.model.FieldFilterItem
import com.minovia.orderprocurement.procurement.model.SelectValueModel
import com.jaltero.ncui.adapters.SimpleRecyclerAdapter
import kotlinx.android.synthetic.main.opt_filter_field_type1.view.*

class ExtendFieldFilterView1 : FrameLayout, BaseExtendFieldFilter {
    // This list is the only lasting record of what is selected. Row views are recycled, so
    // onBindView rebuilds each row's isSelected from it.
    private val mSelectList = mutableListOf<SelectValueModel>()
    // Only one observer is kept, and subscribe replaces any earlier one.
    private var mObserver: ((List<SelectValueModel>) -> Unit)? = null
    private var mFieldId: Long = 0
    private val mAdapter: SimpleRecyclerAdapter<SelectValueModel> = SimpleRecyclerAdapter.Builder<SelectValueModel>(R.layout.opt_filter_tag_text)
            .onInitView { _, holder, getItem ->
                holder.setOnClickListener {
                    // The flag is flipped first, so the branch below reads the new state of the
                    // row.
                    holder.isSelected = !holder.isSelected
                    val value = getItem()
                    if (holder.isSelected) {
                        // The contains check keeps each equal value in the list at most once.
                        if (!mSelectList.contains(value)) {
                            mSelectList.add(value!!)
                        }
                    } else if (mSelectList.contains(value)) {
                        mSelectList.remove(value)
                    }
                    // The observer gets the live list itself, so later taps change the contents it
                    // holds.
                    mObserver?.invoke(mSelectList)
                }
            }
            .onBindView { holder, _, item ->
                holder.findViewById<TextView>(R.id.tvTagText).text = item.value
                holder.isSelected = mSelectList.contains(item)
            }
            .build()

    // All three constructors run the same setup: inflate the layout, wire the label, set a
    // two-column grid and attach the adapter.
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.opt_filter_field_type1, this)
        findViewById<TextView>(R.id.tvLabel).setOnClickListener(LabelClickListener(this))
        gridFields.layoutManager = GridManager(this, getContext(), 2)
        gridFields.adapter = mAdapter
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.opt_filter_field_type1, this)
        findViewById<TextView>(R.id.tvLabel).setOnClickListener(LabelClickListener(this))
        gridFields.layoutManager = GridManager(this, getContext(), 2)
        gridFields.adapter = mAdapter
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.opt_filter_field_type1, this)
        findViewById<TextView>(R.id.tvLabel).setOnClickListener(LabelClickListener(this))
        gridFields.layoutManager = GridManager(this, getContext(), 2)
        gridFields.adapter = mAdapter
    }

    fun subscribe(observer: (List<SelectValueModel>) -> Unit): ExtendFieldFilterView1 {
        this.mObserver = observer
        return this
    }

    // Only the choices are replaced. Earlier picks stay in mSelectList until onClear runs.
    fun setData(fieldId: Long, name: String, values: List<SelectValueModel>?): ExtendFieldFilterView1 {
        findViewById<TextView>(R.id.tvLabel).text = name
        this.mFieldId = fieldId
        mAdapter.clear()
        mAdapter.addAll(values)
        return this
    }

    override fun onClear() {
        mSelectList.clear()
        // A full rebind makes every visible row read the now-empty list and show as unselected.
        mAdapter.notifyDataSetChanged()
        mObserver?.invoke(mSelectList)
    }

    override fun getValue(): FieldFilterItem? {
        // An empty selection gives null, so this field adds no filter. Otherwise the value is a
        // JSON array of the picked ids in tap order, sent with the field id and a fixed 2.
        return if (mSelectList.isEmpty()) null else
            FieldFilterItem(mFieldId, 2, if (mSelectList.isNotEmpty()) Gson().toJson(mSelectList.map { it.id }) else "")
    }
}
