/*
 * Pairs a module id with connection and start flags and optional machine data.
 */
package com.jaltero.procedure.module.entities

data class ModuleData(var moduleId:String?,var connectionState:Int=0,var isStart:Int=1,var machineData: MachineData?) {


}
