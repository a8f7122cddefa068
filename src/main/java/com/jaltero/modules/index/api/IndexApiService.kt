/*
 * Declares the Retrofit endpoints for the index module: menu, task and dashboard lists, paged
 * messages, the unread reminder count, and read or delete of selected or all messages. Each call
 * returns an RxJava Observable of ResultData, and the paths are constants from IndexApiServiceKt,
 * where apiService builds this interface.
 */
package com.jaltero.modules.index.api

import com.jaltero.modules.index.entitties.DashboardEntity
import com.jaltero.modules.index.entitties.IndexMenuEntity
import com.jaltero.modules.index.entitties.IndexTaskEntity
import com.jaltero.modules.index.entitties.MessageEntity
import com.jaltero.modules.index.entitties.MessageIdsParam
import com.jaltero.ncbase.network.ResultData
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface IndexApiService {
    @GET(index_menu)
    fun indexMenu(): Observable<ResultData<List<IndexMenuEntity>>>

    @GET(index_task)
    fun indexTasks(): Observable<ResultData<List<IndexTaskEntity>>>

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null start or length sends
     * no paging bound for it.
     */
    @GET(message_list)
    fun messageList(@Query("start") start: Int?, @Query("length") length: Int?): Observable<ResultData<List<MessageEntity>>>

    @GET(message_remind)
    fun remindMessage(): Observable<ResultData<Int>>

    /**
     * The same MessageIdsParam body picks which messages this call marks read and which
     * multiDeleteMessage deletes.
     */
    @POST(multi_read_message)
    fun multiReadMessage(@Body param: MessageIdsParam):  Observable<ResultData<Any>>

    @POST(multi_delete_message)
    fun multiDeleteMessage(@Body param: MessageIdsParam): Observable<ResultData<Any>>

    @POST(read_all_message)
    fun readAllMessage(): Observable<ResultData<Any>>

    @DELETE(delete_all_message)
    fun deleteAllMessage(): Observable<ResultData<Any>>

    // 获取工作台的统计模块
    @GET(chart_stats)
    fun getDashboardModules(): Observable<ResultData<List<DashboardEntity>>>

}
