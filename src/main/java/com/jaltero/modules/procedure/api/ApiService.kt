/*
 * Declares the procedure module's device endpoints as a Retrofit interface, and each call returns
 * an RxJava Observable wrapped in the shared ResultData type. Reads use GET with query parameters.
 * Create and update send form-encoded fields through POST or PUT, and deletion passes the id as a
 * query parameter. Paths come from the constants in ApiServiceKt, and instances come from
 * apiService().
 */
package com.jaltero.modules.procedure.api

import com.jaltero.modules.procedure.entities.DeviceEntity
import com.jaltero.modules.procedure.entities.DeviceProcedureEntity
import com.jaltero.modules.procedure.entities.MachineDetailEntity
import com.jaltero.ncbase.network.ResultData
import io.reactivex.Observable
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    /**
     * Retrofit leaves out any query parameter whose value is null, so null filters are simply not
     * sent. procedureIds repeats once per element, and paging defaults to start 0 and length 30.
     */
    @GET(device_list)
    fun deviceList(
        @Query("name") searchName: String?,
        @Query("procedureIds") procedureIds: List<Long>?,
        @Query("machineStatusId") machineStatus: Int?,
        @Query("connectingStatusId") connectingStatus: Int?,
        @Query("auditingStatusId") auditingStatus: Int?,
        @Query("start") start: Int = 0,
        @Query("length") length: Int = 30
    ): Observable<ResultData<List<DeviceEntity>>>

    /**
     * length defaults to 0 here, not 30 as in deviceList.
     */
    @GET(device_procedures)
    fun deviceProcedures(
        @Query("name") searchName: String?,
        @Query("start") start: Int = 0,
        @Query("length") length: Int = 0
    ): Observable<ResultData<List<DeviceProcedureEntity>>>

    /**
     * The id fills the {id} placeholder in the machine path.
     */
    @GET(machine)
    fun getMachineDetail(@Path("id")id: Long):Observable<ResultData<MachineDetailEntity>>

    @FormUrlEncoded
    @POST(machine_audit)
    fun accessMachineAudit(@Field("machine_id") machineId: Long): Observable<ResultData<Any>>

    /**
     * Uses the same path as accessMachineAudit, but with PUT and an extra reason field.
     */
    @FormUrlEncoded
    @PUT(machine_audit)
    fun rejectMachine(
        @Field("machine_id") machineId: Long,
        @Field("reason") reason: String
    ): Observable<ResultData<Any>>

    /**
     * procedures goes as one string, not a list, and null fields are dropped from the form body.
     */
    @FormUrlEncoded
    @POST(machines)
    fun newDevice(
        @Field("name") name: String,
        @Field("machine_state") machineState: Int,
        @Field("moduleId") moduleId: String?,
        @Field("procedures") procedures: String?
    ): Observable<ResultData<Any>>

    @FormUrlEncoded
    @PUT(machines)
    fun modifyDevice(
        @Field("machine_id") machineId: Long,
        @Field("name") machineName: String,
        @Field("machine_state") machineState: Int,
        @Field("moduleId") moduleId: String?,
        @Field("procedures") procedures: String?
    ): Observable<ResultData<Any>>

    /**
     * Retrofit allows form encoding only on methods with a body, so the id travels as a query
     * parameter.
     */
    @DELETE(machines)
    fun deleteDevice(@Query("machine_id") machineId: Long): Observable<ResultData<Any>>

}
