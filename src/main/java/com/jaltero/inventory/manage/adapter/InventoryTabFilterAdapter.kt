/*
 * Drives a four-tab inventory filter bar: warehouse/location, category, attribute/value and a
 * "more" panel of material type, stock state and over-stock. Each tab's filter is built lazily.
 * When its selection changes, it writes its own field of the single shared mFilterResult, passes
 * that same object to the one observer set through subscribe, and calls notifyDataSetChanged so
 * getTitle recomputes the tab labels. Callers supply the list contents through the three data
 * properties, which forward non-null values into the matching filter.
 */
package com.jaltero.inventory.manage.adapter

import android.content.Context
import com.jaltero.inventory.manage.model.CategoryInfo
import com.jaltero.inventory.manage.model.MaterialAttributeModel
import com.jaltero.inventory.manage.model.Warehouse
import com.jaltero.inventory.manage.model.WarehouseLocation
import com.jaltero.inventory.manage.view.MoreTabOverStockFilterItem
import com.jaltero.ncui.tabfilter.MoreFilter
import com.jaltero.ncui.tabfilter.SimpleMultiSelectFilter
import com.jaltero.ncui.tabfilter.TabFilterAdapter
import com.jaltero.ncui.tabfilter.TabFilterContent
import com.jaltero.ncui.tabfilter.TagSelectFilterItem
import com.jaltero.ncui.tabfilter.TwinsListFilter

class InventoryTabFilterAdapter(val context: Context) : TabFilterAdapter() {

    /**
     * Indexes 0..2 line up with the "more" panel's type tags 1..3; tag 0 means no type filter.
     */
    private val MATERIAL_TYPE_ALIAS = listOf("products", "semi_products", "materials")

    var warehouseData: HashMap<Warehouse, List<WarehouseLocation>>? = null
        set(value) {
            // The field is stored before the lazy filter is touched, so a first access builds the
            // filter from this same value. Assigning null keeps the filter's existing data.
            field = value
            value?.let { mInventoryFilter.submitData(it) }
        }

    var categoryData: List<CategoryInfo>? = null
        set(value) {
            field = value
            value?.let { mCategoryFilter.setData(it) }
        }

    var attributeData: HashMap<MaterialAttributeModel, List<String>>? = null
        set(value) {
            field = value
            value?.let { mAttributesFilter.submitData(it) }
        }


    /**
     * Position 0. The subscribe callback stores the whole selected warehouse-to-locations map.
     */
    private val mInventoryFilter by lazy {
        TwinsListFilter.Builder<Warehouse, WarehouseLocation>(context)
            .setOnGetLeftItemLabel { it.name }
            .setOnGetRightItemLabel { it.name }
            .data(warehouseData ?: HashMap())
            .subscribe {
                mFilterResult.warehouse = it
                mObserver?.invoke(mFilterResult)
                notifyDataSetChanged()
            }
            .build()
    }

    private val mCategoryFilter by lazy {
        SimpleMultiSelectFilter.Builder<CategoryInfo>(context)
            .setOnGetItemLabel { it.name }
            .data(categoryData ?: emptyList())
            .subscribe { items, _ ->
                mFilterResult.category = items
                mObserver?.invoke(mFilterResult)
                notifyDataSetChanged()
            }.build()
    }

    private val mAttributesFilter by lazy {
        TwinsListFilter.Builder<MaterialAttributeModel, String>(context)
            .setOnGetLeftItemLabel { it.name ?: "" }
            .setOnGetRightItemLabel { it }
            .data(attributeData ?: HashMap())
            .subscribe {
                mFilterResult.attributes = it
                mObserver?.invoke(mFilterResult)
                notifyDataSetChanged()
            }
            .build()
    }

    private val mMoreFilter: MoreFilter by lazy {
        MoreFilter(context).enableScroll(false)
            .addChildFilter(
                TagSelectFilterItem.Builder<String>(context)
                    .data("物料类型", mutableListOf("全部", "产品", "半成品", "原料"))
                    .onGetItemLabel { it }.subscribe { _, selectIndex ->
                        if (selectIndex.isEmpty()) mFilterResult.type = null
                        else {
                            // Only the first selected index is used. Index 0 or an empty selection
                            // clears the type; for example, index 2 maps to
                            // MATERIAL_TYPE_ALIAS[1].
                            when (selectIndex[0]) {
                                0 -> mFilterResult.type = null
                                1 -> mFilterResult.type = MATERIAL_TYPE_ALIAS[0]
                                2 -> mFilterResult.type = MATERIAL_TYPE_ALIAS[1]
                                3 -> mFilterResult.type = MATERIAL_TYPE_ALIAS[2]
                            }
                        }
                        mObserver?.invoke(mFilterResult)
                        notifyDataSetChanged()
                    }.build()
            )
            .addChildFilter(
                TagSelectFilterItem.Builder<String>(context)
                    .data("库存状态", mutableListOf("全部", "有库存", "欠库存", "低于安全库存", "高于最大库存"))
                    .onGetItemLabel { it }.subscribe { _, selectIndex ->
                        if (selectIndex.isEmpty()) mFilterResult.state = null
                        else {
                            // The selected tag index becomes the state code itself (2 gives state
                            // 2). Tag 0 means no state filter, so state becomes null.
                            when (selectIndex[0]) {
                                0 -> mFilterResult.state = null
                                1 -> mFilterResult.state = 1
                                2 -> mFilterResult.state = 2
                                3 -> mFilterResult.state = 3
                                4 -> mFilterResult.state = 4
                            }
                        }
                        mObserver?.invoke(mFilterResult)
                        notifyDataSetChanged()
                    }.build()
            )
            .addChildFilter(
                MoreTabOverStockFilterItem(context)
                    .subscribe {
                        mFilterResult.isOverStock = it
                        mObserver?.invoke(mFilterResult)
                        notifyDataSetChanged()
                    }
            )
    }

    /**
     * Holds at most one observer, so a later subscribe call replaces the earlier one.
     */
    private var mObserver: ((FilterResult) -> Unit)? = null

    /**
     * Returns the adapter so the call can be chained after construction.
     */
    fun subscribe(observer: (FilterResult) -> Unit): InventoryTabFilterAdapter {
        mObserver = observer
        return this
    }

    /**
     * Must match the positions handled in getFilterContent and getTitle. Positions 0..2 are
     * explicit and any other position falls to the more panel.
     */
    override fun getCount() = 4

    override fun getFilterContent(position: Int): TabFilterContent = when (position) {
        0 -> mInventoryFilter
        1 -> mCategoryFilter
        2 -> mAttributesFilter
        else -> mMoreFilter
    }

    /**
     * Mutable and shared by every tab callback. The observer gets this same instance each time, so
     * a value it keeps changes when a later selection is made.
     */
    private val mFilterResult = FilterResult()

    override fun getTitle(position: Int): String = when (position) {
        0 -> {
            // With no warehouse selected, the tab shows its default label.
            if (mFilterResult.warehouse.isNullOrEmpty()) "选择仓库"
            else {
                // When more than one warehouse is selected, the tab shows the multi-select label
                // without looking at locations.
                if (mFilterResult.warehouse!!.size > 1) "多选"
                else {
                    var title = "选择仓库"
                    // Here exactly one warehouse is selected, so the loop runs once. No locations
                    // or a single location with id -1 gives the warehouse name, two or more
                    // locations give the multi-select label, and one other location gives that
                    // location's name.
                    for (inventory in mFilterResult.warehouse!!.keys) {
                        val locations = mFilterResult.warehouse!![inventory]
                        title = if (locations.isNullOrEmpty()) inventory.name
                        else {
                            if (locations.size > 1) "多选"
                            else {
                                if (locations[0].id == -1L) inventory.name
                                else locations[0].name
                            }
                        }
                    }
                    title
                }
            }
        }
        1 -> {
            if (mFilterResult.category.isNullOrEmpty()) "产品分类"
            else {
                // The map is non-empty here, so size <= 1 means exactly one category, and its name
                // becomes the title.
                if (mFilterResult.category!!.size <= 1) mFilterResult.category!![0].name
                else "多选"
            }
        }
        2 -> {
            if (mFilterResult.attributes.isNullOrEmpty()) "产品规格"
            else {
                // Follows the warehouse rule. With one attribute, no values shows the attribute
                // name, or the default label if the name is null; one value shows that value; more
                // values show the multi-select label.
                if (mFilterResult.attributes!!.size <= 1) {
                    var title = "产品规格"
                    for (attr in mFilterResult.attributes!!.keys) {
                        val values = mFilterResult.attributes!![attr]
                        title = if (values.isNullOrEmpty()) attr.name ?: "产品规格"
                        else {
                            if (values.size > 1) "多选"
                            else values[0]
                        }
                    }
                    title
                } else "多选"
            }
        }
        else -> "更多"
    }

    /**
     * The filter state sent to the observer. A null field means that filter is not applied, and
     * isOverStock starts false.
     */
    class FilterResult(
        var warehouse: HashMap<Warehouse, List<WarehouseLocation>>? = null,
        var state: Int? = null,
        var attributes: HashMap<MaterialAttributeModel, List<String>>? = null,
        var category: List<CategoryInfo>? = null,
        var isOverStock: Boolean = false,
        var type: String? = null
    )

}
