/*
 * Same fields as Category, plus a tenantId.
 */
package com.jaltero.modules.productiontask.entities

data class CategoryP(
    val id:String,
    val name:String,
    val parentId:String,
    val tenantId:String,
    val deleted:Boolean
) {
}
