/*
 * Pages through machine procedures from the API, optionally filtered by a search string, and
 * reports each page through the public onSelectProcedureCb property. search stores the filter and
 * reloads from page 0, and later loadData calls for other pages reuse that stored filter. cancel
 * disposes pending requests but leaves the callback set.
 */
package com.jaltero.modules.comm.workers

import android.content.Context

import com.jaltero.modules.comm.api.apiService
import com.jaltero.modules.comm.entities.MachineProcedure
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class SelectProcedureWorker(val context: Context) {

    private val mDisposables = CompositeDisposable()
    private var mSearch: String? = null

    var onSelectProcedureCb: ((success: Boolean, msg: String, procedures: List<MachineProcedure>?) -> Unit)? = null

    companion object {
        const val PAGE_SIZE = 30
    }

    fun initParam() {
    }

    fun cancel() {
        mDisposables.clear()
    }

    /**
     * The page index becomes an offset, so page 2 asks for items 60 to 89 with PAGE_SIZE 30.
     */
    fun loadData(page: Int) {
        context.apiService().getMachineProcedures(mSearch, page * PAGE_SIZE, PAGE_SIZE)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<List<MachineProcedure>>() {
                    override fun onSuccess(data: List<MachineProcedure>?) {
                        // Success sends an empty message rather than null because the callback's
                        // message parameter is non-nullable.
                        onSelectProcedureCb?.invoke(true, "", data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        onSelectProcedureCb?.invoke(false, msg, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }
                })
    }


    fun refresh() {
        loadData(0)
    }

    fun search(search: String?) {
        mSearch = search
        loadData(0)
    }

}
