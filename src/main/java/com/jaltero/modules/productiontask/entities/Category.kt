/*
 * Category record linked to its parent by parentId, with a deleted flag.
 */
package com.jaltero.modules.productiontask.entities

data class Category(
    val id:String,
    val name:String,
    val parentId:String,
    val deleted:Boolean
){
}
