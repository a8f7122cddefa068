/*
 * Pairs a nullable numeric attribute key with nullable, mutable string values.
 */
package com.jaltero.inventory.manage.model

class AttributeFilterParam(
    var key: Long? = null,
    var value: List<String>? = null,
)
