/*
 * Joins the values of a list of attributes into one display string.
 */
package com.minovia.materials

import com.minovia.materials.model.MaterialValueAttribute

fun formatAttributes(attrs: List<MaterialValueAttribute>?): String {
    val builder = StringBuilder()
    // A null or empty list gives an empty string.
    attrs?.forEachIndexed { index, materialValueAttribute ->
        builder.append(materialValueAttribute.value)
        // The separator goes only between items, so values A, B and C give "A | B | C".
        if (index < attrs.size - 1) {
            builder.append(" | ")
        }
    }
    return builder.toString()
}
