/*
 * Immutable single-URL wrapper; data class equality compares url only.
 */
package com.jaltero.modules.productiontask.entities

data class Image(val url: String)
