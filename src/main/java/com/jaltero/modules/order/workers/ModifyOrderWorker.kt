/*
 * Keeps an editable copy of an order's fields, products and extra charges, computes display totals
 * from them, and sends the edited order to the server. initParam must run first, because it stores
 * the order detail whose currency and orderId later calls read. Callers then change the public
 * fields, call updateTotalPrice to refresh the shown totals, and call modifyOrder to submit.
 * Network subscriptions go into a shared CompositeDisposable, so cancel can dispose any pending
 * request.
 */
package com.jaltero.modules.order.workers

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaltero.helper.CurrencyHelper
import com.jaltero.modules.order.api.apiService
import com.jaltero.modules.order.entities.EditOrderProductParam
import com.jaltero.modules.order.entities.OrderDetailEntity
import com.jaltero.modules.order.entities.OrderDetailProductEntity
import com.jaltero.modules.order.entities.OrderExtraPriceEntity
import com.jaltero.modules.order.entities.ProductPriceAndTaxrate
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.ncbase.utils.ncFormatMoney

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.math.BigDecimal

class ModifyOrderWorker(val context: Context) {
    /**
     * Holds the subscription of each modifyOrder request so cancel can dispose it.
     */
    private val mDisposables = CompositeDisposable()
    private var mOrderDetail: OrderDetailEntity? = null

    /**
     * 编辑后的订单相关信息，这些基本上就是一个POJO里面一坨属性，没有必要addgetter/setter
     */
    var customerOrderNumber: String? = null//客户订单号
    var exchangedRate = BigDecimal.ZERO//汇率
    var invoiceType: Int = 0//发票类型
    var specialPrice: BigDecimal = BigDecimal.ZERO//商机特价
    var hasSpecialPrice: Boolean = false///是否设置了商机特价
    var products: MutableList<OrderDetailProductEntity> = ArrayList()//产品
    var extraPrices: MutableList<OrderExtraPriceEntity> = ArrayList()//其他费用
    var deadLine: String? = null//交货日期
    var customerRequestDeadLine: String? = null//客户要求交货日期
    var hasMoreDeadLine: Boolean = false///是否有补充交货日期
    var productPriceTaxRate: List<ProductPriceAndTaxrate>? = null//产品价格、税率
    var addressId: Long? = null//收货地址id
    var contactId: Long? = null//收货人id
    var payConditionId: Long? = null//付款条款ID

    /**
     * Appends rather than replaces, so calling it twice on one worker adds the products and extra
     * prices a second time. Null or empty lists in the detail leave the worker's lists unchanged.
     */
    fun initParam(orderDetail: OrderDetailEntity) {
        mOrderDetail = orderDetail;
        if (orderDetail.products != null && orderDetail.products.isNotEmpty()) {
            this.products.addAll(orderDetail.products)
        }
        if (orderDetail.extraPrice != null && orderDetail.extraPrice.isNotEmpty()) {
            this.extraPrices.addAll(orderDetail.extraPrice)
        }
    }

    /**
     * clear disposes pending requests but leaves the container usable, so modifyOrder can still be
     * called afterwards.
     */
    fun cancel() {
        this.mDisposables.clear()
    }

    /**
     * Passes cb the formatted list total, the formatted payable total, and whether any discount or
     * special price applies. For example, a product with price 10, quantity 3, a discount set and
     * discountPrice 8 gives a total of 30.00 and a payable total of 24.00. An extra charge of 5
     * then makes them 35.00 and 29.00.
     */
    fun updateTotalPrice(cb: (String, String, Boolean) -> Unit) {
        var total = BigDecimal.ZERO
        var shouldTotal = BigDecimal.ZERO
        var hasDiscount = false
        for (item: OrderDetailProductEntity in products) {
            total = total.add(item.price?.multiply(item.quantity)).setScale(2, BigDecimal.ROUND_HALF_UP)
            // A null discount maps to -1 and counts as undiscounted. A discount of zero or more
            // uses discountPrice.
            if ((item.discount?.toDouble() ?: -1.0) >= 0) {
                shouldTotal = shouldTotal.add(item.discountPrice?.multiply(item.quantity)).setScale(2, BigDecimal.ROUND_HALF_UP)
                hasDiscount = true
            } else {
                shouldTotal = shouldTotal.add(item.price?.multiply(item.quantity)).setScale(2, BigDecimal.ROUND_HALF_UP)
            }
        }
        for (item: OrderExtraPriceEntity in extraPrices) {
            total = total.add(item.price)
            shouldTotal = shouldTotal.add(item.price)
        }

        // A special price replaces the whole payable total, extra charges included, while the list
        // total is kept.
        if (hasSpecialPrice) {
            shouldTotal = specialPrice
            hasDiscount = true
        }

        var totalPrice = ""
        var shouldTotalPrice = ""

        // Both strings stay empty unless CurrencyHelper runs its callback before returning, since
        // cb reads them right after these calls.
        if (SystemConfigHelper.multiCurrency) {
            CurrencyHelper.getCurrencyMoneyText(context, mOrderDetail?.currency!!, total) {
                totalPrice = it
            }

            CurrencyHelper.getCurrencyMoneyText(context, mOrderDetail?.currency!!, shouldTotal) {
                shouldTotalPrice = it
            }

        } else {
            totalPrice = "￥${total.ncFormatMoney()}"
            shouldTotalPrice = "￥${shouldTotal.ncFormatMoney()}"
        }

        cb.invoke(totalPrice, shouldTotalPrice, hasDiscount)
    }

    /**
     * Builds one request parameter per product and sends the products and extra prices as JSON
     * arrays, with the boolean flags sent as 1 or 0. It reports the result through cb as (true,
     * "") or (false, server message).
     */
    fun modifyOrder(cb: (Boolean, String) -> Unit) {
        val params = ArrayList<EditOrderProductParam>()
        for (product: OrderDetailProductEntity in products) {
            params.add(EditOrderProductParam().apply {
                id = product.id
                itemId = product.itemId
                comment = product.comment
                price = product.price
                quantity = product.quantity
                taxRate = product.taxRate
                discount = product.discount
                deadLine = product.deadLine
                customerRequestDeadLine = product.customerRequestDeadLine
                // A sale unit with a positive id marks the line as sold in that unit and copies
                // its name and conversion quantities. A missing sale unit, or an id of zero or
                // less, sets useSaleUnit to 0.
                product.saleUnit?.let {
                    if (it.sale_unit_id != null && (it.sale_unit_id
                                    ?: 0) > 0) {
                        useSaleUnit = 1
                        saleUnitId = it.sale_unit_id
                        saleUnitName = it.sale_unit_name
                        baseUnitQuantity = it.base_to_sale_quantity
                        saleUnitQuantity = it.sale_to_base_quantity
                    } else {
                        useSaleUnit = 0
                    }
                } ?: apply { useSaleUnit = 0 }
            })
        }

        val gson = Gson()

        apiService(context)
                .modifyOrder(mOrderDetail?.orderId, customerOrderNumber, gson.toJson(params, object : TypeToken<ArrayList<EditOrderProductParam>>() {}.type),
                        specialPrice, gson.toJson(extraPrices, object : TypeToken<ArrayList<OrderExtraPriceEntity>>() {}.type), if (hasSpecialPrice) 1 else 0, invoiceType, exchangedRate, if (hasMoreDeadLine) 1 else 0, payConditionId, contactId, addressId, deadLine, customerRequestDeadLine, null, null)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSuccess(objectT: Any?) {
                        cb.invoke(true, "")
                    }

                    override fun onFailed(code: Int, msg: String) {
                        cb.invoke(false, msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }
                })
    }

}
