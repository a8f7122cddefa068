/*
 * Backs an inventory list screen. filter and search store the current query in fields, some of
 * them as JSON strings, and then reload the first page through loadInventoryList, which pages with
 * a fixed size. After each page arrives, a global-quantity request runs for the items' root ids,
 * and the page goes to the single listener set by subscribeList only when that request reports
 * back. loadWarehouse fetches warehouses with their bins, and its output map has the same shape
 * that filter takes for its warehouse argument. Requests run through RxSchedulers.io_main(), and
 * each subscription is passed to addDisposable.
 */
package com.jaltero.inventory.manage.viewmodel

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaltero.inventory.manage.api.apiService
import com.jaltero.inventory.manage.model.AttributeFilterParam
import com.jaltero.inventory.manage.model.CategoryInfo
import com.jaltero.inventory.manage.model.ItemGlobalQuantity
import com.jaltero.inventory.manage.model.MaterialAttributeModel
import com.jaltero.inventory.manage.model.ProductInventoryInfoResponse
import com.jaltero.inventory.manage.model.Warehouse
import com.jaltero.inventory.manage.model.WarehouseLocation
import com.jaltero.inventory.manage.model.WarehouseSearchInfo
import com.jaltero.ncbase.network.BaseViewModel
import com.jaltero.ncbase.network.NCResult
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.ResponseObserver2
import com.jaltero.ncbase.network.RxSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

class InventoryListViewModel: BaseViewModel() {
    companion object {
        /**
         * Number of rows per request. A page index becomes an offset by multiplying it by this
         * value.
         */
        val pageSize = 30
    }

    /**
     * The only list listener. Each subscribeList call replaces it, and results that arrive before
     * one is set are dropped.
     */
    private var mListObserver: ((NCResult<ProductInventoryInfoResponse>) -> Unit)? = null
    /**
     * Current query state, kept between calls so that paging reuses the last filter and search.
     * mWarehouse, mAttributes and mCategory hold JSON text built in filter.
     */
    private var mWarehouse: String? = null
    private var mState: Int? = null
    private var mAttributes: String? = null
    private var mCategory: String? = null
    private var mSearch: String? = null
    private var mIsOversStock: Boolean = false
    private var mType: String? = null

    /**
     * Returns this so that registration can be chained.
     */
    fun subscribeList(observer: ((NCResult<ProductInventoryInfoResponse>) -> Unit)): InventoryListViewModel {
        mListObserver = observer

        return this
    }

    private fun getGlobalQuantity(rootItemIds: List<String>): Observable<NCResult<Map<String, ItemGlobalQuantity>>> {
        // A BehaviorSubject keeps the last result, so a subscriber that attaches after the
        // response has arrived still receives it. Both success and failure arrive through onNext,
        // never onError.
        val observer = BehaviorSubject.create<NCResult<Map<String, ItemGlobalQuantity>>>()

        // The id list is sent as a JSON array string.
        apiService().getItemGlobalQuantity(Gson().toJson(rootItemIds))
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<Map<String, ItemGlobalQuantity>>() {
                    override fun onSuccess(data: Map<String, ItemGlobalQuantity>?) {
                        observer.onNext(NCResult(true, data = data))
                    }

                    override fun onFailed(code: Int, msg: String) {
                        observer.onNext(NCResult(false, msg))
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }
                })

        return observer
    }

    fun loadInventoryList(page: Int) {
        // The offset is page times pageSize. For example, page 2 requests offset 60 with limit 30.
        apiService().getProductInventoryInfos(mWarehouse, mState, mAttributes, mCategory, mIsOversStock, mType, mSearch, page * pageSize, pageSize)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver2<ProductInventoryInfoResponse>() {
                    override fun onResponseSuccess(data: ProductInventoryInfoResponse?) {

                        // Items with a null or blank rootItemId are skipped, and a null response
                        // body yields an empty list.
                        val rootIds = data?.data?.filter {
                            !it.rootItemId.isNullOrBlank()
                        }?.map {
                            it.rootItemId!!
                        }?.toList()

                        // The list listener fires only after the quantity request reports, whether
                        // it succeeded or failed. It receives the list response itself, not the
                        // quantity map.
                        val d = getGlobalQuantity(rootIds ?: arrayListOf())
                                .subscribe {
                                    mListObserver?.invoke(NCResult(true, data = data))
                                }
                        addDisposable(d)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        mListObserver?.invoke(NCResult(false, msg))
                    }

                    override fun onSubscribe(disposable: Disposable) {
                        addDisposable(disposable)
                    }
                })
    }

    fun search(search: String?) {
        // Every other filter is kept, and paging restarts from the first page.
        mSearch = search
        loadInventoryList(0)
    }

    fun loadWarehouse(): Observable<NCResult<HashMap<Warehouse, List<WarehouseLocation>>>> {
        val observable = BehaviorSubject.create<NCResult<HashMap<Warehouse, List<WarehouseLocation>>>>()

        apiService().getWarehouses(null)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<List<Warehouse>>() {
                    override fun onSuccess(data: List<Warehouse>?) {

                        // Warehouses are the map keys, so the map relies on Warehouse equality and
                        // hashing. A null or empty response gives an empty map.
                        val result = HashMap<Warehouse, List<WarehouseLocation>>()
                        data?.forEach {
                            val bins = arrayListOf<WarehouseLocation>()
                            if (it.warehouseBins.isNullOrEmpty()) {
                                // warehouses without bins get a placeholder location with id -1
                                bins.add(WarehouseLocation(-1, "当前仓库", 0))
                            } else {
                                bins.addAll(it.warehouseBins)
                            }

                            result[it] = bins
                        }
                        observable.onNext(NCResult(true, data = result))
                    }

                    override fun onFailed(code: Int, msg: String) {
                        observable.onNext(NCResult(false, msg))
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }
                })

        return observable
    }

    fun filter(
            warehouse: HashMap<Warehouse, List<WarehouseLocation>>?,
            state: Int?,
            attributes: HashMap<MaterialAttributeModel, List<String>>?,
            category: List<CategoryInfo>?,
            isOverStock: Boolean = false, type: String?) {

        // Each selected warehouse becomes one WarehouseSearchInfo. Bin ids are set only when the
        // list is non-empty and its first entry is not the -1 placeholder, so choosing a whole
        // warehouse sends no bins. For example, {5: [placeholder], 7: [bins 11, 12]} gives two
        // entries, and only the second has warehouseBinIds [11, 12].
        mWarehouse = warehouse?.let { w ->
            val searchInfos = arrayListOf<WarehouseSearchInfo>()
            w.keys.forEach {
                val searchInfo = WarehouseSearchInfo(it.id)
                w[it]?.apply {
                    if (this.isNotEmpty() && this[0].id != -1L) {
                        searchInfo.warehouseBinIds = this.map {
                            it.id
                        }.toList()
                    }
                }
                searchInfos.add(searchInfo)
            }

            Gson().toJson(searchInfos, object : TypeToken<ArrayList<WarehouseSearchInfo>>() {}.type)
        }

        // Every parameter is assigned, so passing null clears that filter instead of keeping the
        // previous value.
        mState = state
        mCategory = category?.let {
            // Only the category ids are sent, as a JSON array of numbers.
            Gson().toJson(it.map { it.id }.toList(), object : TypeToken<ArrayList<Long>>() {}.type)
        }
        // One AttributeFilterParam is built per attribute, keyed by its specId and carrying the
        // chosen value strings.
        mAttributes = attributes?.let { a ->
            val attrParams = arrayListOf<AttributeFilterParam>()
            a.keys.forEach {
                val attrParam = AttributeFilterParam(it.specId)
                attrParam.value = a[it]
                attrParams.add(attrParam)
            }

            Gson().toJson(attrParams, object : TypeToken<ArrayList<AttributeFilterParam>>() {}.type)
        }

        mIsOversStock = isOverStock
        mType = type

        // Any filter change restarts from page 0.
        loadInventoryList(0)
    }
}
