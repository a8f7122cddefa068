/*
 * Loads a paged material list and a drill-down chain of category levels from cpMaterialApiService,
 * and pushes each outcome to callbacks that the caller registers. Customer, supplier, order type,
 * search, type, attributes and category are kept as fields, so every request combines all current
 * filters. Each load or filter call updates some of these fields and then calls getMaterialList.
 * Register the callbacks before loading, because results that arrive while a callback is null are
 * dropped.
 */
package com.minovia.nccomponents.materials.viewModel

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.minovia.nccomponents.materials.api.cpMaterialApiService
import com.minovia.nccomponents.materials.model.CPAttributeParam
import com.minovia.nccomponents.materials.model.CPMaterialCategoryItem
import com.minovia.nccomponents.materials.model.CPMaterialCategoryModel
import com.minovia.nccomponents.materials.model.CPMaterialCategoryParam
import com.minovia.nccomponents.materials.model.MaterialModel
import com.jaltero.ncbase.network.BaseViewModel
import com.jaltero.ncbase.network.NCResult
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.ResponseObserver2
import com.jaltero.ncbase.network.RxSchedulers

import io.reactivex.disposables.Disposable

class CPAddMaterialViewModel : BaseViewModel() {
    /**
     * Both callbacks are optional; while one is null, its results are discarded.
     */
    private var mMaterialListObserver: Function1<NCResult<MaterialModel>, Unit>? = null
    private var mCategoriesObserver: Function1<NCResult<List<CPMaterialCategoryItem>>, Unit>? = null
    private var mCustomerId: Long? = null
    private var mSupplierId: Long? = null
    private var mOrderType: Int? = null
    private var mSearch: String? = null
    private var mType: Int? = null
    private var mAttributes: List<CPAttributeParam>? = null

    private var mCategoryId: Long? = null

    /**
     * Returns this so that both subscribe calls can be chained.
     */
    fun subscribeListObserver(listObserver: Function1<NCResult<MaterialModel>, Unit>): CPAddMaterialViewModel {
        this.mMaterialListObserver = listObserver
        return this
    }

    fun subscribeCategories(listObserver: Function1<NCResult<List<CPMaterialCategoryItem>>, Unit>): CPAddMaterialViewModel {
        this.mCategoriesObserver = listObserver
        return this
    }

    /**
     * Clears the customer, supplier and order-type fields, but keeps search, type, attributes and
     * category from earlier calls.
     */
    fun loadMaterials(page: Int) {
        mCustomerId = null
        mSupplierId = null
        mOrderType = null
        getMaterialList(page)
    }

    fun loadCustomerMaterials(customerId: Long?, page: Int) {
        this.mCustomerId = customerId
        mSupplierId = null
        // Order type 1 goes with a customer and 2 with a supplier; the other party's id is nulled
        // so that only one of the two is sent.
        mOrderType = 1
        getMaterialList(page)
    }

    fun loadSupplierMaterial(supplierId: Long?, page: Int) {
        this.mSupplierId = supplierId
        mCustomerId = null
        mOrderType = 2
        getMaterialList(page)
    }

    /**
     * Search, filter and category restart at page 0 and keep every other field, so each one
     * narrows whatever list the last load call chose.
     */
    fun search(search: String?) {
        this.mSearch = search
        getMaterialList(0)
    }

    fun filter(type: Int?, attributes: List<CPAttributeParam>?) {
        this.mType = type
        this.mAttributes = attributes
        getMaterialList(0)
    }

    fun category(categoryId: Long?) {
        this.mCategoryId = categoryId
        getMaterialList(0)
    }

    private fun getMaterialList(page: Int) {
        // Attributes are sent as one JSON string; the TypeToken keeps the list's element type for
        // Gson, and null attributes send null.
        val json = mAttributes?.let {
            val type = object : TypeToken<List<CPAttributeParam>>() {}.type
            Gson().toJson(it, type)
        }

        // Paging is by offset: page 2 sends offset 60 with count 30. The third argument is always
        // null here.
        cpMaterialApiService().getMaterialItems(mCustomerId, mSupplierId, null,
            mOrderType, mType, json, mSearch, mCategoryId,
            page * pageSize, pageSize)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver2<MaterialModel>() {
                override fun onSubscribe(d: Disposable) {
                    // Hands the subscription to BaseViewModel so it is tracked with the model's
                    // other requests.
                    addDisposable(d)
                }

                override fun onResponseSuccess(data: MaterialModel?) {
                    mMaterialListObserver?.invoke(NCResult(success = true, data = data))
                }

                // The error code is dropped; only the message reaches the callback.
                override fun onFailed(code: Int, msg: String) {
                    mMaterialListObserver?.invoke(NCResult(success = false, msg = msg))
                }
            })
    }

    /**
     * Ordered chain of category levels, one item per level starting from the top;
     * buildMaterialCategoryList rebuilds it.
     */
    private val mMaterialCategoryItems = mutableListOf<CPMaterialCategoryItem>()

    fun getMaterialCategories() {
        cpMaterialApiService().getMaterialCategories(CPMaterialCategoryParam())
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<List<CPMaterialCategoryModel>>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(data: List<CPMaterialCategoryModel>?) {
                    // A successful fetch rebuilds the chain from the top level only.
                    buildMaterialCategoryList(null, data)
                }

                override fun onFailed(code: Int, msg: String) {
                    mCategoriesObserver?.invoke(NCResult(success = false, msg = msg))
                }
            })
    }

    /**
     * With a null parent, it resets the chain to one top-level item holding the categories, or to
     * an empty chain when they are null or empty. With a parent, it cuts the chain after that
     * parent's position and appends a level built from its selected child's subcategories, if
     * there are any. A parent not found by indexOf leaves the chain unchanged. Every path ends by
     * sending success to the categories callback.
     */
    fun buildMaterialCategoryList(parentItem: CPMaterialCategoryItem?, categories: List<CPMaterialCategoryModel>? = null) {
        if (parentItem == null) {
            mMaterialCategoryItems.clear()
            categories?.let {
                if (it.isNotEmpty()) {
                    mMaterialCategoryItems.add(
                        CPMaterialCategoryItem("一级分类", null, it)
                    )
                }
            }
        } else {
            val index = mMaterialCategoryItems.indexOf(parentItem)
            if (index >= 0) {
                // drop every level below the changed one
                for (i in index + 1 until mMaterialCategoryItems.size) {
                    mMaterialCategoryItems.removeAt(index + 1)
                }
                if (parentItem.selectChild?.bottomCategories.isNullOrEmpty()) {
                    //没有下一级分类
                } else {
                    mMaterialCategoryItems.add(
                        CPMaterialCategoryItem(parentItem.getNextSectionTitle(), null, parentItem.selectChild?.bottomCategories,
                            parentItem.getNextIndex())
                    )
                }
            }
        }
        // The callback receives the live list rather than a copy, so later rebuilds change what it
        // holds.
        mCategoriesObserver?.invoke(NCResult(success = true, data = mMaterialCategoryItems))
    }

    companion object {
        /**
         * Serves as the page length and as the multiplier for the offset.
         */
        val pageSize = 30
    }
}
