/*
 * Drives a two-tab filter bar for materials: tab 0 is a single-choice type filter and tab 1 a
 * two-column attribute filter. Both filters are created lazily on first use. Each selection writes
 * into the shared mFilterResult, calls notifyDataSetChanged so tab titles refresh, then passes
 * that same object to the observer registered through subscribe.
 */
package com.minovia.nccomponents.materials.adapter

import android.content.Context
import com.minovia.nccomponents.materials.model.CPAttributeParam
import com.minovia.nccomponents.materials.model.MaterialAttributesModel
import com.jaltero.ncui.tabfilter.SimpleSingleSelectFilter
import com.jaltero.ncui.tabfilter.TabFilterAdapter
import com.jaltero.ncui.tabfilter.TabFilterContent
import com.jaltero.ncui.tabfilter.TwinsListFilter

/**
 * 原料的筛选
 *
 */
@Suppress("PrivatePropertyName")
class MaterialTabFilterAdapter(context: Context) : TabFilterAdapter() {
    val TYPE_PRODUCT = 1 //产品
    val TYPE_HALF_PRODUCT = 2 //半成品
    val TYPE_MATERIAL = 3 //原料

    /**
     * A non-null value forces creation of mAttrsFilter and then submits the data to it. A null
     * value leaves the filter's current data as it is.
     */
    var attributesData: HashMap<MaterialAttributesModel, List<String>>? = null
        set(value) {
            field = value
            if (value != null) {
                mAttrsFilter.submitData(value)
            }
        }

    internal var mObserver: ((FilterResult) -> Unit)? = null

    /**
     * One instance is mutated in place, so each callback delivers the latest type and attrs
     * together.
     */
    internal val mFilterResult = FilterResult()

    // 类型筛选：索引 0 表示全部，其余对应 TYPE_* 常量
    private val mTypeFilter by lazy {
        SimpleSingleSelectFilter.Builder<String>(context)
                .setOnGetItemLabel {
                    it
                }.data(mutableListOf("全部", "产品", "半成品", "原料")).subscribe { _, i ->
                    when (i) {
                        0 ->  mFilterResult.type = null
                        1 ->  mFilterResult.type = TYPE_PRODUCT
                        2 ->  mFilterResult.type = TYPE_HALF_PRODUCT
                        3 ->  mFilterResult.type = TYPE_MATERIAL
                    }
                    notifyDataSetChanged()
                    mObserver?.invoke(mFilterResult)
                }.build()
    }

    private val mAttrsFilter by lazy {
        TwinsListFilter.Builder<MaterialAttributesModel, String>(context)
                .setOnGetLeftItemLabel { it.name ?: "" }
                .setOnGetRightItemLabel { it }
                .data(attributesData ?: HashMap())
                .subscribe { selectAttrs ->
                    val list = mutableListOf<CPAttributeParam>()
                    // Builds one CPAttributeParam per selected left item, pairing its specId with
                    // the right-hand values chosen for it.
                    selectAttrs.keys.forEach { m ->
                        list.add(CPAttributeParam(m.specId, selectAttrs.get(m)))
                    }
                    mFilterResult.attrs = list
                    notifyDataSetChanged()
                    mObserver?.invoke(mFilterResult)
                }
                .build()
    }

    /**
     * Replaces any earlier observer and returns this for chaining.
     */
    fun subscribe(observer: (FilterResult) -> Unit): MaterialTabFilterAdapter {
        mObserver = observer
        return this
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getTitle(position: Int): String {
        return when (position) {
            0 -> {
                val type = mTypeFilter
                // Index 0 ("全部") shows the placeholder title "属性" rather than the label.
                if (type.currentIndex == 0) {
                    "属性"
                } else {
                    type.currentSelect ?: "属性"
                }
            }
            else -> {
                // Values are flattened across all attributes, so a selection of {color: [red]}
                // gives the title "red", while two values give "规格(多选)".
                val map = mAttrsFilter.selectItems()
                if (map.isNotEmpty()) {
                    val list = mutableListOf<String>()
                    map.keys.forEach { k ->
                        map[k]?.forEach {
                            list.add(it)
                        }
                    }
                    if (list.size == 1) {
                        list[0]
                    } else {
                        "规格(多选)"
                    }
                } else {
                    "规格"
                }

            }
        }
    }

    override fun getFilterContent(position: Int): TabFilterContent {
        return when (position) {
            // Any position other than 0 returns the attribute filter.
            0 ->  mTypeFilter
            else ->  mAttrsFilter
        }
    }

    /**
     * A null type means all types, and attrs stays null until the first attribute selection.
     */
    class FilterResult(var type: Int? = null, var attrs: List<CPAttributeParam>? = null)

}
