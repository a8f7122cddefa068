/*
 * Pairs an attribute name with its list of values; either may be null.
 */
package com.jaltero.procedure.module.entities

data class AttributeInfo(var name:String?, var values:List<AttributeValue>?)
