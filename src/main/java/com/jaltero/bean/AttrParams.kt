/*
 * Holds one attribute name and its list of values; either may be null.
 */
package com.jaltero.bean

data class AttrParams(
        /** 属性名 */
        var name: String?,
        /** 属性值 */
        var values: List<String>?
)
