/*
 * Pairs one spec key with a mutable list of string values.
 */
package com.jaltero.inventory.manage.model

data class SpecSearchInfo(val key:String, val value:MutableList<String>)
