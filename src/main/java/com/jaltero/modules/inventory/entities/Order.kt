/*
 * Order reference whose fields are all nullable and reassignable, so partial values are allowed.
 */
package com.jaltero.modules.inventory.entities

data class Order(var id:Long?,
                 var  number:String?,
                 var name:String?,
                 var address:String?)
