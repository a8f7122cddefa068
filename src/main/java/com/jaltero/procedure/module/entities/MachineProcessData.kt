/*
 * Pairs a production id with module data keyed by string, both nullable.
 */
package com.jaltero.procedure.module.entities

import java.util.HashMap

data class MachineProcessData(
    var ptProductionId: Long?,
    var modules: HashMap<String, ModuleData>?
)
