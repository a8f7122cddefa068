/*
 * Mutable holder for an optional operateType and recordId, both null until set.
 */
package com.jaltero.procedure.module.entities

class MaterialRecordsParamter {
    var operateType : Int? = null
    var recordId : Long? = null
}
