package com.jaltero.procedure.module.entities

/**
 * Turns a machine module's automatic job booking on (enable 1) or off (0) for the current work
 * order task, collecting at the given frequency.
 */
data class EnableAutoProcessParam(
        val worPtId: Long?,
        val staffId: Long?,
        val machineId: Long?,
        val moduleId: String?,
        val enable: Int,
        val frequencyType: Int
)
