/*
 * Pairs a Tag with a mutable selection flag that starts unselected.
 */
package com.jaltero.modules.productiontask.entities

import com.jaltero.bean.Tag

data class CanSelectedTag(
    var isSelected: Boolean=false,
    val tag:Tag
)
