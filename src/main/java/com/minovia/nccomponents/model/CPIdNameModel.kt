/*
 * Pairs a nullable id with a nullable name; equality compares both.
 */
package com.minovia.nccomponents.model

data class CPIdNameModel(val id: Long?, val name: String?)
