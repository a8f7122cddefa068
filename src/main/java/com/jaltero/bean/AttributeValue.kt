/*
 * One attribute option pairing a nullable id with its text value.
 */
package com.jaltero.bean

data class AttributeValue(
    var id: Long?,
    var value: String?
)
