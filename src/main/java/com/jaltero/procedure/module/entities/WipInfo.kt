/*
 * Extends BaseMaterialInfo with an optional Wip4ProcedureBean, null until assigned.
 */
package com.jaltero.procedure.module.entities

class WipInfo:BaseMaterialInfo(){
    var wip:Wip4ProcedureBean?=null
}
