/*
 * Holds a material type code and tip text, with optional order or allocation details.
 */
package com.jaltero.procedure.module.entities

data class ConMaterialBean(
        var type: Int =0,
        var tipText: String?="",
        var byOrder: ByOrder?,
        var allocate: Allocate?
) {
    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore it.
     */
    var unitToBaseRatio: Double = 1.0
}
