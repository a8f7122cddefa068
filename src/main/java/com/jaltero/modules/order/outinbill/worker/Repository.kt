package com.jaltero.modules.order.outinbill.worker

import android.content.Context
import com.jaltero.api.ApiManager
import com.jaltero.api.ApiResponse
import com.jaltero.api.RxSchedulers
import com.jaltero.ncbase.network.ResultData
import io.reactivex.Observable

/**
 * The bill calls of the new stock-in / stock-out screen.
 */
object Repository {

    /**
     * Books a stock bill: operation is the bill type, records and attachments are JSON arrays as
     * text. The answer always arrives as an ApiResponse (success or not), never as an error.
     */
    fun confirmBuildStockOutBill(context: Context, operation: Int, records: String, attachments: String, comments: String?): Observable<ApiResponse<String>> =
            ApiManager.getApiService(context).newBuildStockInOut(operation, records, attachments, comments)
                    .compose(RxSchedulers.io_main<ResultData<String>>())
                    .map { ApiResponse(it.ret, it.errorMsg ?: "", it.data) }
                    .onErrorReturn { ApiResponse(false, it.message ?: "", null) }
}
