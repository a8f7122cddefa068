/*
 * Pairs a spec name with a list of string values, both nullable.
 */
package com.jaltero.procedure.module.entities

import java.util.ArrayList

data class ProcedureSpecParams(
    var name:String?,
    var values:ArrayList<String>?
)
