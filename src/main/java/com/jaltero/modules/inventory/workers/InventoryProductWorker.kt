/*
 * Loads pages of inventory products from the API using the current attribute, filter and search
 * criteria, and reports every result through one bound callback as (success, message, data).
 * refresh first fetches the system config, stores it in the public field and then loads page 0.
 * Each criterion setter replaces one value and reloads from page 0. Every subscription goes into a
 * CompositeDisposable that unBind clears. Network errors, and responses whose ret is not true,
 * both reach the callback as a failure with a message and null data.
 */
package com.jaltero.modules.inventory.workers

import android.content.Context
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.NewStockData
import com.jaltero.bean.SystemConfig
import com.jaltero.util.LogUtil
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException

class InventoryProductWorker(private val context: Context) {
    private val disposables = CompositeDisposable()
    /**
     * Stays null until bind is called, and any result that arrives before then is dropped. On
     * success the message is null, and on failure the data is null.
     */
    private var callback: ((Boolean, String?, NewStockData?) -> Unit)? = null

    /**
     * Set only when the config request succeeds; the worker stores it but does not read it.
     */
    var systemConfig: SystemConfig? = null

    /**
     * Query criteria sent with every loadData call; each keeps its value across pages until its
     * setter replaces it.
     */
    private var filter: String? = null
    private var search: String? = null
    private var searchAttrs: String? = null
    private var searchFitlers: String? = null
    private var warehouseId: Long? = null

    companion object {
        /**
         * Page n starts at offset n * 30, so page 2 requests offset 60 with size 30.
         */
        val PAGE_SIZE = 30
    }

    fun bind(callback: (Boolean, String?, NewStockData?) -> Unit) {
        this.callback = callback
    }

    /**
     * clear disposes the active requests so their callbacks no longer fire, but the container
     * stays usable, so the worker can load again; the bound callback is kept.
     */
    fun unBind() {
        disposables.clear()
    }

    /**
     * The product load runs only after the config arrives, so a failed config request reports its
     * message and loads no products.
     */
    private fun fetchSystemConfig() {
        ApiManager.getApiService(context).systemConfig().compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<SystemConfig>() {

                    // Registered so that unBind can cancel this request.
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onSuccess(data: SystemConfig?) {
                        this@InventoryProductWorker.systemConfig = data
                        loadData(0)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback?.invoke(false, msg, null)
                    }

                })
    }

    /**
     * Each call starts its own request; earlier requests are not disposed here.
     */
    fun loadData(page: Int) {
        ApiManager.getApiService(context).inventoryProducts(
                warehouseId,
                searchAttrs,
                searchFitlers,
                filter,
                search,
                page * PAGE_SIZE,
                PAGE_SIZE
        ).compose(RxSchedulers.io_main()).subscribe(object : Observer<NewStockData> {
            // Maps a failure to a code and a message: timeouts and connection errors use
            // ResultObserver constants with fixed text; HTTP errors start from the status code and
            // reason phrase; anything else becomes a local internal error.
            override fun onError(e: Throwable) {
                if (e is SocketTimeoutException) {
                    onFailed(ResultObserver.SOCKET_TIMEOUT_ERROR, "网络连接超时")

                } else if (e is ConnectException) {
                    onFailed(ResultObserver.CONNECTION_ERROR, "网络连接错误，请检查网络")

                } else if (e is HttpException) {
                    LogUtil.error("HttpResultException", e.toString())
                    var code = e.response().code()
                    var msg = e.response().message()
                    // A JSON error body overrides those values; for example,
                    // {"errorCode":1001,"errorMsg":"x"} gives code 1001 and message x, while a
                    // body that is not JSON keeps the HTTP status and reason.
                    val errorBody = e.response().errorBody()
                    if (errorBody != null) {
                        try {
                            val body = errorBody.string()
                            if (body != null && body.isNotEmpty()) {
                                try {
                                    val `object` = JSONObject(body)
                                    val errorCode = `object`.getInt("errorCode")
                                    code = errorCode
                                    // errorMsg is read only after errorCode has parsed, so a body
                                    // carrying errorMsg without errorCode keeps the reason phrase.
                                    try {
                                        val errorMsg = `object`.getString("errorMsg")
                                        msg = errorMsg
                                    } catch (e1: JSONException) {
                                        e.printStackTrace()
                                    }

                                } catch (e1: JSONException) {
                                    e.printStackTrace()
                                }

                            }
                        } catch (e1: IOException) {
                            e.printStackTrace()
                        }

                    }
                    onFailed(code, msg)
                } else {
                    LogUtil.error("HttpResultException", e.toString())
                    onFailed(ResultObserver.LOCAL_INTERNAL_ERROR, "访问服务器出错")
                }
            }

            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onNext(t: NewStockData) {
                // A successful response can still carry a failure: when ret is not true, its
                // errorCode and errorMsg go to the failed path.
                if (t.ret == true) {
                    onSuccess(t)
                } else {
                    // A missing code becomes 0 and a missing message becomes an empty string, so
                    // the callback still gets a non-null message.
                    val errorCode = t.errorCode ?: 0
                    val errorMsg = t.errorMsg ?: ""
                    onFailed(errorCode, errorMsg)
                }
            }

            override fun onComplete() {

            }

            // Only the message reaches the callback; the code is discarded.
            fun onFailed(code: Int, msg: String) {
                callback?.invoke(false, msg, null)
            }

            fun onSuccess(data: NewStockData) {
                callback?.invoke(true, null, data)
            }
        })
    }

    /**
     * Runs two requests in sequence, config then page 0, rather than reloading products directly.
     */
    fun refresh() {
        fetchSystemConfig()
    }

    /**
     * Changing a criterion restarts at page 0 because earlier pages no longer match; the other
     * criteria are kept, so they combine.
     */
    fun search(search: String?) {
        this.search = search
        loadData(0)
    }

    fun filter(filter: String?) {
        this.filter = filter
        loadData(0)
    }

    fun attrsSearch(searchAttrs: String?) {
        this.searchAttrs = searchAttrs
        loadData(0)
    }

    fun filtersSearch(searchFitlers: String?) {
        this.searchFitlers = searchFitlers
        loadData(0)

    }
}
