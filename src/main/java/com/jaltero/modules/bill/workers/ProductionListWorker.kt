/*
 * Loads pages of bills from the API with the current search text, filter, tag ids and sort order,
 * and also finishes or deletes single bills. Every setter stores its criterion and reloads page 0,
 * so criteria add up across calls. refresh first fetches the system config and only then loads
 * page 0. Config and list results reach the one callback set by bind, and unBind disposes pending
 * requests and drops that callback.
 */
package com.jaltero.modules.bill.workers

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.ItemBill
import com.jaltero.bean.SystemConfig
import com.jaltero.bean.Tag
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ProductionListWorker(private val context: Context) {
    /**
     * Filled by refresh; stays null until the config request succeeds.
     */
    var systemConfig: SystemConfig?=null
    private var search:String?=null
    private var filter = -1
    private var tagIds:String?=null
    private var sortOrder = "desc"
    private var sortType = "create_time"
    /**
     * Receives config failures and list results alike, so a failed refresh looks like a failed
     * list load.
     */
    private var callback:((success: Boolean, errMsg: String?, productions: List<ItemBill>?)->Unit)?=null
    private val disposables = CompositeDisposable()

    fun bind(callback:(success: Boolean, errMsg: String?, productions: List<ItemBill>?)->Unit){
        this.callback = callback
    }

    fun unBind(){
        disposables.clear()
        callback = null
    }

    private fun loadSystemConfig(){
        ApiManager.getApiService(context).systemConfig().compose(RxSchedulers.io_main()).subscribe(object :
                ResultObserver<SystemConfig>() {
            override fun onSuccess(data: SystemConfig?) {
                systemConfig = data
                // The list is loaded only after the config arrives, so a config failure means no
                // list request is made.
                loadData(0)
            }

            override fun onFailed(code: Int, msg: String) {
                callback?.invoke(false,msg,null)
            }

            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

        })
    }


    fun loadData(page:Int){
        // Offset is page times PAGE_SIZE, so page 2 asks for items from offset 60 with a limit of
        // 30. Responses are not tied to the request that made them, so overlapping loads each
        // invoke the callback.
        ApiManager.getApiService(context).bills(search,filter, tagIds,sortOrder,sortType,page* PAGE_SIZE,
            PAGE_SIZE).compose(RxSchedulers.io_main()).subscribe(object :ResultObserver<List<ItemBill>>(){
            override fun onSuccess(data: List<ItemBill>?) {
                callback?.invoke(true,null,data)
            }

            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onFailed(code: Int, msg: String) {
                callback?.invoke(false,msg,null)
            }
        })
    }

    fun refresh(){
        loadSystemConfig()
    }

    fun search(search:String?){
        this.search = search
        loadData(0)
    }

    fun filter(filter:Int){
        this.filter = filter
        loadData(0)
    }

    fun tagFilter(tags: List<Tag>){
        (if(tags.isNotEmpty()){
            val ids = mutableListOf<Long>()
            tags.forEach {tag ->
                ids.add(tag.id!!)
            }
            Gson().toJson(ids,object :TypeToken<List<Long>>(){}.type)
        }else null).also {
            tagIds = it
            loadData(0)
        }
    }

    fun sortDescByCreateTime(){
        sortOrder = "desc"
        sortType = "create_time"
        loadData(0)
    }

    fun sortAscByCreateTime(){
        sortOrder = "asc"
        sortType = "create_time"
        loadData(0)
    }

    fun sortAscByDueDate(){
        sortOrder = "asc"
        sortType = "due_date"
        loadData(0)
    }

    /**
     * cb is separate from the bound callback and may be null; the request is still disposed by
     * unBind.
     */
    fun finishBill(billId: Long,cb:((success: Boolean, errMsg: String?)->Unit)?){
        ApiManager.getApiService(context).finishBill(billId).compose(RxSchedulers.io_main()).subscribe(object :ResultObserver<Any>(){
            override fun onSuccess(data: Any?) {
                cb?.invoke(true,null)
            }

            override fun onFailed(code: Int, msg: String) {
                cb?.invoke(false,msg)
            }

            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

        })
    }

    fun deleteBill(billId: Long,cb:((success: Boolean, errMsg: String?)->Unit)?){
        ApiManager.getApiService(context).deleteBill(billId).compose(RxSchedulers.io_main()).subscribe(object :ResultObserver<Any>(){
            override fun onSuccess(data: Any?) {
                cb?.invoke(true,null)
            }

            override fun onFailed(code: Int, msg: String) {
                cb?.invoke(false,msg)
            }

            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

        })
    }

    companion object {
        val PAGE_SIZE = 30
    }
}
