/*
 * Id-and-text pair for one attribute value; both fields are nullable.
 */
package com.jaltero.procedure.module.entities

data class AttributeValue(var id: Long?, var value: String?)
