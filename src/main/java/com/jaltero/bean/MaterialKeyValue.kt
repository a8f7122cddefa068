/*
 * Pairs a nullable Long key with a mutable list of strings.
 */
package com.jaltero.bean

data class MaterialKeyValue(var key: Long?, var value: MutableList<String>?)
