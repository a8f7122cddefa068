/*
 * Pages a product list from the API service, narrowed by a remembered search text and category,
 * and hands each page to one bound callback. search and filter store their value and reload from
 * the first page, so both criteria stay in force together. unBind disposes every pending request
 * and drops the callback.
 */
package com.jaltero.modules.product.workers

import android.content.Context

import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.ProductListItem

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ProductListWorker(private val context: Context) {
    companion object {
        val PAGE_SIZE = 30
    }

    private var callback: ((result: Boolean, msg: String?, data: List<ProductListItem>?) -> Unit)? = null

    private var disposables: CompositeDisposable = CompositeDisposable()

    private var search: String? = null

    private var categoryId: String? = null

    fun bind(callback: ((result: Boolean, msg: String?, data: List<ProductListItem>?) -> Unit)) {
        this.callback = callback
    }

    fun unBind() {
        disposables.clear()
        callback = null
    }

    /**
     * The request asks for offset page * PAGE_SIZE and limit PAGE_SIZE, so page 2 asks for 30
     * items starting at offset 60. Results are passed to the callback if one is bound and dropped
     * otherwise.
     */
    fun loadData(page: Int) {
        ApiManager.getApiService(context).products(categoryId,
                search, page * PAGE_SIZE, PAGE_SIZE)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<List<ProductListItem>>() {
                    override fun onSuccess(data: List<ProductListItem>?) {
                        callback?.invoke(true, null, data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback?.invoke(false, msg, null)
                    }

                    // Each subscription is registered here so that unBind can cancel it.
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }
                })
    }

    /**
     * Reloads from offset 0 and keeps the current search text and category.
     */
    fun refresh() {
        loadData(0)
    }

    fun search(search: String?) {
        this.search = search
        loadData(0)
    }

    fun filter(categoryId: String?) {
        this.categoryId = categoryId
        loadData(0)
    }
}
