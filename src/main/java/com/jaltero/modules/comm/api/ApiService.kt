/*
 * Retrofit definition of the paged machine-procedure search, with results delivered as an RxJava
 * Observable.
 */
package com.jaltero.modules.comm.api

import com.jaltero.modules.comm.entities.MachineProcedure
import com.jaltero.ncbase.network.ResultData
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiService {

    /**
     * With paging left out, the call asks for the first 30 rows.
     */
    @GET(machine_procedures)
    fun getMachineProcedures(@Query("search") search: String?,
        @Query("start") start: Int = 0, @Query("length") length: Int = 30): Observable<ResultData<List<MachineProcedure>>>

}
