/*
 * Declares the calls a process-detail screen must accept: getItemId supplies the id of the item
 * being shown, and the rest hand it loaded data or results. Many outcomes are split into success
 * and failure calls, such as updateSuccess and updateFailed or wipInSuccess and wipInFailed, and
 * some failures carry a message string.
 */
package com.jaltero.procedure.module.view

import com.jaltero.procedure.module.entities.MachineItem
import com.jaltero.procedure.module.entities.ProcedureBean
import com.jaltero.procedure.module.entities.ProcedureDetailNewBean
import com.jaltero.procedure.module.entities.ProcedureDirectionItem
import com.jaltero.procedure.module.entities.ProcedureMachineItem
import com.jaltero.procedure.module.entities.RepairTaskDetail
import com.jaltero.procedure.module.entities.Staff
import com.jaltero.procedure.module.entities.Wip4ProcedureBean

import java.util.ArrayList

interface ProcessDetailImp {

    /**
     * Nullable, so implementations may report that no item id is available.
     */
    fun getItemId(): String?
    fun setMainView(data: ProcedureDetailNewBean)
    /**
     * The same operateType value can come back through showMaterialOpSuccess once a material
     * operation succeeds.
     */
    fun materialLayoutData(it: ProcedureDetailNewBean, operateType: Int)
    fun showBtConfirm(it: ProcedureDetailNewBean)
    fun showProcessInWork(it: ProcedureDetailNewBean)
    fun showRepairView(it: ProcedureDetailNewBean)
    fun updateFailed(msg: String)
    fun updateSuccess()
    fun failedMachine()
    fun updateMachineFailed(msg: String)
    fun updateMachineStatus()
    fun showMachine(monitorMachine: Boolean)
    /**
     * Several list setters take nullable lists, so implementations must handle a missing list.
     */
    fun setPickWipList(data: ArrayList<Wip4ProcedureBean>?)
    fun loadRepairTaskDetail(data: RepairTaskDetail?)
    fun showFailedView(msg: String)
    fun showMaterialFailed(msg: String)
    fun wipInFailed()
    fun wipInSuccess()
    fun setMachineLists(data: List<ProcedureMachineItem>?)
    fun setMachineS(data: ArrayList<MachineItem>?)
    fun setStaffsData(data: List<Staff>?)
    fun showProcessFlowView(it: ProcedureDetailNewBean)
    fun showReturnWips(data: ArrayList<Wip4ProcedureBean>?)
    fun showMaterialOpSuccess(operateType: Int)
    fun showTaskGuide(data: ProcedureDetailNewBean)
    fun goneTaskGuide()
    fun setStaffList(staffList: ArrayList<Staff>)
    fun setProductureTasks(toMutableList: List<ProcedureBean>?)
    /**
     * Data may be null; useHour is passed through as a separate flag.
     */
    fun showProcessSteam(data: ProcedureDirectionItem?,useHour:Boolean)
}
