/*
 * Turns an edited procurement order into the modify request and sends it. initParam copies the
 * loaded detail into the mutable fields and lists that the edit screen changes. modifyProcurement
 * then maps each product to a ProductItem, serializes the products and extra prices to JSON with
 * Gson, and posts them with the header fields. The request's subscription is held in mDisposables
 * until cancel clears it.
 */
package com.jaltero.modules.procurement.workers

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaltero.bean.ExtraPrice
import com.jaltero.modules.procurement.api.apiService
import com.jaltero.modules.procurement.entities.ProcurementDetailEntity
import com.jaltero.modules.procurement.entities.ProcurementDetailProductEntity
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.math.BigDecimal

class ModifyProcurementWorker(val context: Context) {

    /**
     * Only initParam sets this, and modifyProcurement reads its orderId and flags, so calling
     * modifyProcurement before initParam throws UninitializedPropertyAccessException.
     */
    lateinit var procurementDetail: ProcurementDetailEntity
    /**
     * Holds the request subscription so that cancel can dispose it.
     */
    private val mDisposables = CompositeDisposable()

    /**
     * Each call appends to productsList and extraPriceList without clearing them, so a second call
     * adds the same items again. addressId is not set here and stays null unless the caller sets
     * it.
     */
    fun initParam(detail: ProcurementDetailEntity) {
        procurementDetail = detail
        supplierId = detail.customerId
        payConditionId = detail.payCondition?.id
        deadLine = detail.deadLine
        if (detail.products != null) {
            detail.products!!.forEach {
                // copyId takes the string form of id, so id 42 becomes "42". The same product
                // objects are then added to productsList, so edits made through the list also
                // change the entity's products.
                it.copyId = it.id.toString()
            }
            productsList.addAll(detail.products!!)
        }
        if (detail.extraPrice != null) {
            extraPriceList.addAll(detail.extraPrice!!)
        }
        auditProcessId = detail.orderProcess?.processId
    }

    /**
     * These lists and the fields below are the editable state, and modifyProcurement reads them as
     * they are at the moment it is called.
     */
    val productsList: MutableList<ProcurementDetailProductEntity> = mutableListOf()
    val extraPriceList: MutableList<ExtraPrice> = mutableListOf()
    var supplierId: Long? = null
    var addressId: Long? = null
    var payConditionId: Long? = null
    var deadLine: String? = null
    var auditProcessId: Long? = null

    fun cancel() {
        mDisposables.clear()
    }

    /**
     * specialPrice and exchangeRate are passed to the API unchanged. After the response passes
     * through RxSchedulers.io_main, cb gets (true, "") on success or (false, server message) on
     * failure.
     */
    fun modifyProcurement(specialPrice: BigDecimal?, exchangeRate: BigDecimal?, cb: (success: Boolean, msg: String) -> Unit) {
        val arr = mutableListOf<ProductItem>()
        productsList.forEach {
            val item = ProductItem()
            item.id = it.id
            item.comment = it.comment
            // An edited price wins, so editPrice 9.50 with price 10.00 sends 9.50. A null
            // editPrice falls back to price.
            item.price = it.editPrice ?: it.price
            item.quantity = it.quantity
            item.taxRate = it.taxRate
            item.deadLine = it.deadLine
            item.itemId = it.productId
            // Only a positive purchase unit id counts as using a purchase unit
            if (it.purchaseUnit != null) {
                // A null id counts as 0, so both null and 0 send usePurchaseUnit = 0 and leave the
                // purchase unit fields null.
                if ((it.purchaseUnit!!.purchase_unit_id ?: 0L) > 0) {
                    item.usePurchaseUnit = 1
                    item.purchaseUnitId = it.purchaseUnit!!.purchase_unit_id
                    item.purchaseUnitName = it.purchaseUnit!!.purchase_unit_name
                    item.baseUnitQuantity = it.purchaseUnit!!.base_to_purchase_quantity
                    item.purchaseUnitQuantity = it.purchaseUnit!!.purchase_to_base_quantity
                } else {
                    item.usePurchaseUnit = 0
                }
            } else {
                item.usePurchaseUnit = 0
            }
            arr.add(item)
        }
        // Products and extra prices are sent as JSON strings. The anonymous TypeToken gives Gson
        // the list's element type.
        apiService().modifyProcurement(
                procurementDetail.orderId,
                Gson().toJson(arr, object : TypeToken<List<ProductItem>>() {}.type),
                specialPrice,
                Gson().toJson(extraPriceList, object : TypeToken<List<ExtraPrice>>() {}.type),
                procurementDetail.hasSpecialPrice,
                supplierId,
                addressId,
                payConditionId,
                procurementDetail.hasMoreDeadLine,
                deadLine,
                exchangeRate,
                auditProcessId
        )
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onFailed(code: Int, msg: String) {
                        cb(false, msg)
                    }

                    override fun onSuccess(t: Any?) {
                        cb(true, "")
                    }

                    // Tracking the subscription lets cancel stop it, and once it is stopped cb is
                    // not called.
                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }

                })
    }

    /**
     * Request shape for one product line. Gson writes these property names into the products JSON.
     */
    inner class ProductItem {
        var comment: String? = null
        var price: BigDecimal? = null
        var quantity: BigDecimal? = null
        var itemId: String? = null
        var taxRate: BigDecimal? = null
        var deadLine: String? = null
        var id: Long? = null
        /**
         * Set to 1 when a positive purchase unit id is present, otherwise 0.
         */
        var usePurchaseUnit = 0
        var purchaseUnitId: Long? = null
        var purchaseUnitName: String? = null
        var baseUnitQuantity: BigDecimal? = null
        var purchaseUnitQuantity: BigDecimal? = null
    }
}
