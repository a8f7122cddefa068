/*
 * Mutable filter option; a nullable parent link lets options nest, unselected by default.
 */
package com.jaltero.modules.productiontask.entities

class MaterialFilterBean(
    var type: Int,
    var name: String,
    var isSelected: Boolean=false,
    var id: Long = 0,
    var parent: MaterialFilterBean? = null
)
