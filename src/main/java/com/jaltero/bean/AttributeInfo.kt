/*
 * Named attribute with its list of id/value options; both nullable.
 */
package com.jaltero.bean

data class AttributeInfo(
    var name: String?,
    var values: List<AttributeValue>?
)
