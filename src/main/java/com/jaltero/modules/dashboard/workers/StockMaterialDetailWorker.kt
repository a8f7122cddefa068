/*
 * Loads one page of stock materials with no name or category filter, sorted by overStockDays in
 * descending order, and passes the result to onStockMaterialDetailCb. The callback must be
 * assigned before getStockMaterials runs. cancel disposes of any subscriptions still pending.
 */
package com.jaltero.modules.dashboard.workers

import android.content.Context
import com.jaltero.modules.dashboard.api.apiService
import com.jaltero.modules.dashboard.entities.StockMaterialEntity
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class StockMaterialDetailWorker (val context:Context){

  /**
   * On success msg is an empty string rather than null, and on failure data is null.
   */
  var onStockMaterialDetailCb: ((hasSuccess:Boolean,msg:String,data:List<StockMaterialEntity>?) -> Unit)? = null

  private val mDisposables = CompositeDisposable()

  companion object {
    val PAGE_SIZE = 30
  }

  fun initParam(){

  }

  fun cancel(){
    mDisposables.clear()
  }

  fun getStockMaterials(page:Int){
    // start is page times PAGE_SIZE, so page 0 starts at row 0 and page 1 at row 30, each asking
    // for 30 rows.
    apiService(context).getStockMaterialList(itemName = null, category = null, start = page* PAGE_SIZE, length = PAGE_SIZE,sortOrder = "overStockDays",
      sortType = "desc",inventoryType = 0)
      .compose(RxSchedulers.io_main())
      .subscribe(object : ResponseObserver<List<StockMaterialEntity>>(){
        override fun onSuccess(data: List<StockMaterialEntity>?) {
          onStockMaterialDetailCb?.invoke(true,"",data)
        }

        override fun onFailed(code: Int, message: String) {
          onStockMaterialDetailCb?.invoke(false,message,null)
        }

        override fun onSubscribe(d: Disposable) {
          mDisposables.add(d)
        }
      })
  }

}
