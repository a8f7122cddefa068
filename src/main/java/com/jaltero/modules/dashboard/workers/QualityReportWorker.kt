/*
 * Fetches one page of procedures from the API and hands the outcome to a single stored callback.
 * bind must be called before loadProcedure, because results that arrive with no callback set are
 * dropped. Each request's subscription is collected so that unBind can dispose of any still
 * pending.
 */
package com.jaltero.modules.dashboard.workers

import android.content.Context
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.modules.statistic.entities.ProcedureBean
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class QualityReportWorker (val context:Context){

  /**
   * On success msg is null, and on failure data is null; each bind call replaces the previous
   * callback.
   */
  private var callback: ((hasSuccess:Boolean,msg:String?,data:List<ProcedureBean>?) -> Unit)? = null
  private val disposables = CompositeDisposable()

  fun bind(callback: (hasSuccess:Boolean,msg:String?,data:List<ProcedureBean>?) -> Unit){
    this.callback = callback
  }

  fun unBind(){
    // clear disposes of the collected subscriptions but keeps the container usable, so
    // loadProcedure still works afterwards.
    disposables.clear()
  }

  /**
   * Page is zero-based and maps to start = page * PAGE_SIZE. For example, page 2 requests rows 60
   * to 89.
   */
  fun loadProcedure(page:Int,search:String? = null){
        ApiManager.getApiService(context)
          .getProcedures(search = search,start = page*PAGE_SIZE,length = PAGE_SIZE)
          .compose(RxSchedulers.io_main())
          .subscribe(object : ResultObserver<List<ProcedureBean>>(){
            override fun onSuccess(data: List<ProcedureBean>?) {
              callback?.invoke(true,null,data)
            }

            override fun onFailed(code: Int, msg: String) {
              callback?.invoke(false,msg,null)
            }

            override fun onSubscribe(d: Disposable) {
              disposables.add(d)
            }
          })
  }

  companion object {
    const val PAGE_SIZE = 30
  }
}
