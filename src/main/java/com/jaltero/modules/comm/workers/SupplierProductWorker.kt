/*
 * Pages through material items using the stored type, category, attribute and name filters, and
 * turns each reply into a SupplierProduct that holds product rows plus filter groups for a filter
 * UI. search and attrsFilter update the stored filters and reload from page 0, while a caller asks
 * for further pages with loadData and the same filters. Results go to the callback set by bind.
 * loadData does not cancel earlier requests, so several pages can be in flight at once. unBind
 * cancels all of them and drops the callback.
 */
package com.jaltero.modules.comm.workers

import android.content.Context

import com.jaltero.api.ApiManager
import com.jaltero.bean.MaterialFilterAttributes
import com.jaltero.bean.MaterialFilterAttributesItem
import com.jaltero.bean.MaterialModel
import com.jaltero.bean.ProductInfo
import com.jaltero.bean.SupplierProduct
import com.jaltero.modules.productiontask.entities.CustomProductionInfo
import com.jaltero.ncbase.network.ResponseObserver2
import com.jaltero.ncbase.network.RxSchedulers

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.math.BigDecimal

class SupplierProductWorker(val context: Context) {

    private var mType: Int? = null
    private var mCategoryId: Long? = null
    private var searchName: String? = null
    private var attrs: String? = null

    private val disposables = CompositeDisposable()

    var callback: ((Boolean, String?, SupplierProduct?) -> Unit)? = null

    fun bind(callback: ((Boolean, String?, SupplierProduct?) -> Unit)) {
        this.callback = callback
    }

    fun unBind() {
        disposables.clear()
        callback = null
    }

    fun loadData(page: Int) {
        // Page and PAGE_SIZE become the last two arguments, e.g. page 2 sends 60 and 30.
        ApiManager.getApiService(context).getMaterialItems(
            null, null,
            null, null, mType, attrs, searchName, mCategoryId, page * PAGE_SIZE, PAGE_SIZE
        ).compose(RxSchedulers.io_main()).subscribe(object : ResponseObserver2<MaterialModel?>() {
            override fun onFailed(code: Int, msg: String) {
                callback?.invoke(false, msg, null)
            }

            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onResponseSuccess(data: MaterialModel?) {
                val list = mutableListOf<ProductInfo>()
                // product is built around list before list is filled, so the rows added below end
                // up in it.
                val product =  SupplierProduct(mutableListOf(), list)

                data?.let {
                    it.data?.forEach {
                        // A missing tax rate becomes zero, so every row carries a number.
                        list.add(
                            ProductInfo(
                                it.itemId, it.name, it.code, it.category,
                                it.attributes, it.tax_rate ?: BigDecimal.ZERO, it.unit
                            )
                        )
                    }
                }

                data?.let {
                    if(!it.types.isNullOrEmpty()){
                        val list = mutableListOf<MaterialFilterAttributesItem>()
                        it.types.forEach {
                            list.add(MaterialFilterAttributesItem(
                                it.id, it.name
                            ))
                        }

                        // Group order in attrs is types, then categories, then one group per
                        // attribute. The fixed ids -2 and -1 mark the two leading groups.
                        product.attrs.add(MaterialFilterAttributes(
                            -2, "类型", list
                        ))
                    }
                }

                data?.let {
                    if(!it.categories.isNullOrEmpty()){
                        val list = mutableListOf<MaterialFilterAttributesItem>()
                        it.categories.forEach {
                            list.add(MaterialFilterAttributesItem(
                                it.id, it.name
                            ))
                        }

                        // Added only when categories are present, so an empty reply leaves no
                        // category group.
                        product.attrs.add(MaterialFilterAttributes(
                            -1, "分类", list
                        ))
                    }
                }

                data?.let {
                    if(!it.attributes.isNullOrEmpty()){
                        it.attributes.forEach {
                            val list = mutableListOf<MaterialFilterAttributesItem>()
                            // Attribute groups take their id from specId, falling back to 0 and an
                            // empty name when these are missing.
                            val attrs = MaterialFilterAttributes(it.specId ?: 0L, it.name ?: "", list)

                            it.attributes?.forEach {
                                // Attribute values come as bare strings, so each item gets id 0
                                // and the value as its name.
                                list.add(MaterialFilterAttributesItem(0L, it))
                            }

                            product.attrs.add(attrs)
                        }
                    }
                }

                // Reported as success even when data is null, in which case both lists are empty.
                callback?.invoke(true, null, product)
            }
        })
    }

    fun search(name: String?){
        // Only the name changes; type, category and attribute filters stay as set.
        this.searchName = name
        loadData(0)
    }

    /**
     * All three filters are replaced together; passing null for one clears it.
     */
    fun attrsFilter(type: Int?, categoryId: Long?, attrs: String?){
        mType = type
        mCategoryId = categoryId
        this.attrs = attrs
        loadData(0)
    }

    fun formatData(data: List<ProductInfo>?): List<CustomProductionInfo> {
        // Each product is wrapped with an initial value of 0.0; null input gives an empty list.
        val list = mutableListOf<CustomProductionInfo>()

        data?.forEach {
            list.add(
                CustomProductionInfo(
                    it, 0.0
                )
            )
        }

        return list
    }

    companion object {
        var PAGE_SIZE = 30
            /**
             * Readable from outside but only changeable inside this class.
             */
            private set
    }
}
