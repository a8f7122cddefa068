/*
 * Extends BaseMaterialInfo with an edit-field flag and a defaulted Wip2Process text.
 */
package com.jaltero.procedure.module.entities

class WipProcessInfo : BaseMaterialInfo() {
    var showEditText : Boolean = false
    var Wip2Process: String = "默认当前工序"
}
