/*
 * Describes one level of a category drill-down: its name, its children, the chosen child and its
 * level, which starts at 1.
 */
package com.minovia.nccomponents.materials.model

class CPMaterialCategoryItem(
        var name: String? = null,
        var selectChild: CPMaterialCategoryModel? = null,
        var children: List<CPMaterialCategoryModel>? = null,
        var index: Int = 1 //当前等级
) {

    /**
     * Returns the heading for the level below this one, so index 1 gives the second-level heading;
     * 5 or more gives an empty string.
     */
    fun getNextSectionTitle(): String =
            when (index) {
                1 -> "二级分类"
                2 -> "三级分类"
                3 -> "四级分类"
                4 -> "五级分类"
                else -> ""
            }

    fun getNextIndex() = index + 1
}
