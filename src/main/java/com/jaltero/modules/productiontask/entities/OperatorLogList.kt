/*
 * Log entry; linkType, permissions and value are untyped Any, properties reassignable.
 */
package com.jaltero.modules.productiontask.entities

data class OperatorLogList(val type: String,val linkType:Any,var properties:ArrayList<String>?,val permissions:Any,val value:Any,val desc:String?)
