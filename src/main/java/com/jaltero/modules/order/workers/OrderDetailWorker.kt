/*
 * Serves one order's detail screen. initParam sets orderId, which every later call sends as it is
 * at call time. loadOrderDetail fetches the entity, keeps it in orderDetail and reports display
 * data built by buildOrderDetail through orderDetailCb. Every action except checkAbandonOrder goes
 * through send(), which reports success or the server message to its own callback. All
 * subscriptions are added to one CompositeDisposable.
 */
package com.jaltero.modules.order.workers

import android.content.Context

import com.google.gson.Gson
import com.jaltero.helper.CurrencyHelper
import com.jaltero.modules.order.api.apiService
import com.jaltero.modules.order.entities.OrderAuditParam
import com.jaltero.modules.order.entities.OrderDetailData
import com.jaltero.modules.order.entities.OrderDetailEntity
import com.jaltero.modules.order.entities.OrderDetailProductData
import com.jaltero.modules.order.entities.OrderExtraPriceData
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.ResultData
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.ncbase.utils.ncFormatDecimal
import com.jaltero.ncbase.utils.ncFormatMoney

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.math.BigDecimal

/**
 * Loads one sales order's detail and sends its audit, revoke, abandon and delete actions. Every
 * subscription is added to mDisposables so cancel() can stop them all.
 */
class OrderDetailWorker(val context: Context) {
    /**
     * Cleared by cancel(); later calls can still add to it.
     */
    private val mDisposables = CompositeDisposable()

    /**
     * Null until initParam. A null value is still passed to the API calls unchanged.
     */
    var orderId: Long? = null
        private set

    /**
     * Gets false with a message on failure or when the server returns no entity, and true with
     * built data otherwise.
     */
    var orderDetailCb: ((success: Boolean, msg: String, data: OrderDetailData?) -> Unit)? = null

    /**
     * The last entity loaded; null until the first success.
     */
    var orderDetail: OrderDetailEntity? = null
        private set

    /**
     * Must run before the load or any action, since they all read orderId.
     */
    fun initParam(orderId: Long?) {
        this.orderId = orderId
    }

    fun cancel() {
        // clear() disposes pending requests, so their callbacks never fire, but the worker stays
        // usable.
        mDisposables.clear()
    }

    fun loadOrderDetail() {
        // Called again to reload, e.g. after an action succeeds.
        apiService(context).orderDetail(orderId)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<OrderDetailEntity>() {
                    override fun onSuccess(data: OrderDetailEntity?) {
                        // Stored even when null, so an empty response resets it. onFailed leaves
                        // the previous value.
                        orderDetail = data
                        if (data == null) {
                            orderDetailCb?.invoke(false, "订单不存在", null)
                        } else {
                            orderDetailCb?.invoke(true, "", buildOrderDetail(data))
                        }
                    }

                    override fun onFailed(code: Int, msg: String) {
                        orderDetailCb?.invoke(false, msg, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }
                })
    }

    /**
     * Money goes through the currency list only for a foreign-currency order with multi-currency
     * on; otherwise it is shown in yuan at once.
     */
    private fun money(data: OrderDetailData, value: BigDecimal?, setter: (String) -> Unit) {
        // CurrencyHelper receives the setter and decides when to call it. A null value is sent as
        // zero.
        if (data.hasMultiCurrency) {
            CurrencyHelper.getCurrencyMoneyText(context, data.order.currency, value ?: BigDecimal.ZERO, callback = setter)
        } else {
            // Without multi-currency the value is formatted directly with a yuan sign.
            setter("\uffe5${value.ncFormatMoney()}")
        }
    }

    /**
     * A line's unit price is its discounted price when it has a discount (0 or more), else its
     * price; its total is the server's total or, without one, unit price × quantity. The delivered
     * amount is the delivered quantity at the unit price, rounded to cents per line. Extra prices
     * add to the order total only when the server gives no real price.
     */
    internal fun buildOrderDetail(order: OrderDetailEntity): OrderDetailData {
        // The lists go into data before they are filled; data holds these same list objects, so it
        // sees every later add.
        val products = ArrayList<OrderDetailProductData>()
        val extraPrices = ArrayList<OrderExtraPriceData>()
        val data = OrderDetailData(order, products, extraPrices)
        // Multi-currency display needs both the system switch and a currency other than 1.
        data.hasMultiCurrency = SystemConfigHelper.multiCurrency && order.currency != 1

        // Running sums across lines: total of the line totals, and delivered value.
        var total = BigDecimal.ZERO
        var delivered = BigDecimal.ZERO
        // Null products leave both sums at zero.
        order.products?.forEach { product ->
            val productData = OrderDetailProductData(product, hasMultiCurrency = data.hasMultiCurrency,
                    hasReturn = (product.returnQuantity ?: BigDecimal.ZERO).signum() > 0)
            // A null discount maps to -1.0, so it counts as not discounted. A discount of 0 still
            // counts when discountPrice exists.
            val discounted = (product.discount?.toDouble() ?: -1.0) >= 0 && product.discountPrice != null
            val unitPrice = (if (discounted) product.discountPrice else product.price) ?: BigDecimal.ZERO
            // The fallback is rounded half-up to cents. For example, 2.345 × 1 gives 2.35, and
            // 9.99 × 3 gives 29.97.
            val lineTotal = (if (discounted) product.totalDiscountTaxPrice else product.totalTaxPrice)
                    ?: unitPrice.multiply(product.quantity ?: BigDecimal.ZERO).setScale(2, BigDecimal.ROUND_HALF_UP)
            // Each price is formatted through money(), so in multi-currency mode the text may
            // arrive via CurrencyHelper's callback.
            money(data, unitPrice, TaxPriceSetter(productData))
            money(data, lineTotal, TotalTaxPriceSetter(productData))
            money(data, if (discounted) product.noTaxDiscountPrice else product.noTaxPrice, NoTaxPriceSetter(productData))
            money(data, if (discounted) product.totalDiscountNoTaxPrice else product.totalNoTaxPrice, TotalNoTaxPriceSetter(productData))
            // Base-currency totals are always shown in yuan, even for multi-currency orders.
            if (data.hasMultiCurrency) {
                productData.hasBasePrice = true
                BaseTotalTaxMoneySetter(productData)("\uffe5${product.baseCurrencyTotalTaxPrice.ncFormatMoney()}")
                BaseTotalNoTaxPriceSetter(productData)("\uffe5${product.baseCurrencyTotalNoTaxPrice.ncFormatMoney()}")
            }
            // The delivered quantity is copied to the line for display.
            productData.deliveryQuantity = product.outQuantity.ncFormatDecimal()
            // The sum uses the server's line total when present, else the computed one.
            total = total.add(lineTotal)
            // Delivered value is rounded per line before summing. For example, 3.333 × 2 = 6.666
            // becomes 6.67.
            delivered = delivered.add(unitPrice.multiply(product.outQuantity ?: BigDecimal.ZERO).setScale(2, BigDecimal.ROUND_HALF_UP))
            products.add(productData)
        }
        // Extra charges always join the computed total; a null price adds zero and is formatted
        // through money() as null.
        order.extraPrice?.forEach { extra ->
            val extraData = OrderExtraPriceData(name = extra.name ?: "")
            money(data, extra.price) { extraData.price = it }
            total = total.add(extra.price ?: BigDecimal.ZERO)
            extraPrices.add(extraData)
        }
        // The server's real price, when given, replaces the computed total entirely.
        val realPrice = order.realPrice ?: total
        money(data, realPrice) { data.totalPrice = it }
        money(data, order.paidPrice ?: BigDecimal.ZERO) { data.paidPrice = it }
        // Unpaid = real price - paid. For example, 100 - 30 gives 70; the result is not clamped at
        // zero.
        money(data, realPrice.subtract(order.paidPrice ?: BigDecimal.ZERO), UnpaidPriceSetter(data))
        money(data, delivered, DeliveryPriceSetter(data))
        return data
    }

    /**
     * The audit calls take the orders as a JSON list, here the one order: [{"orderId":1,"isApproval":true}],
     * with isReject added for a rejection and auditMsg when a remark was written.
     */
    private fun orders(isApproval: Boolean = true, auditMsg: String? = null): String =
            Gson().toJson(listOf(OrderAuditParam(orderId, isApproval, if (isApproval) null else true, auditMsg?.takeIf { it.isNotBlank() })))

    /**
     * Any success counts, whatever data comes back; failure passes the server message on.
     */
    private fun send(request: Observable<ResultData<Any>>, cb: (success: Boolean, msg: String) -> Unit) {
        request.compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        cb(true, "")
                    }

                    override fun onFailed(code: Int, msg: String) {
                        cb(false, msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }
                })
    }

    //订单审核
    fun commitOrderAudit(isApproval: Boolean, auditMsg: String?, cb: (success: Boolean, msg: String) -> Unit) =
            send(apiService(context).commitOrderAudit(orders(isApproval, auditMsg)), cb)

    //财务审核
    fun financeOrderAudit(isApproval: Boolean, auditMsg: String?, cb: (success: Boolean, msg: String) -> Unit) =
            send(apiService(context).financeOrderAudit(orders(isApproval, auditMsg)), cb)

    //完成订单
    fun finishOrderAudit(cb: (success: Boolean, msg: String) -> Unit) =
            send(apiService(context).finishOrderAudit(orders()), cb)

    //收货确认
    fun receiveConfirmOrderAudit(cb: (success: Boolean, msg: String) -> Unit) =
            send(apiService(context).receiveConfirmOrderAudit(orders()), cb)

    /**
     * The two revoke audit calls pass false as a second argument; the other revokes send only the
     * order list.
     */
    fun revokeCommitOrder(cb: (success: Boolean, msg: String) -> Unit) =
            send(apiService(context).revokeCommitOrder(orders(), false), cb)

    fun revokeFinanceOrder(cb: (success: Boolean, msg: String) -> Unit) =
            send(apiService(context).revokeFinanceOrder(orders(), false), cb)

    fun revokeFinishOrder(cb: (success: Boolean, msg: String) -> Unit) =
            send(apiService(context).revokeFinishOrder(orders()), cb)

    fun revokeReceiveConfirmOrder(cb: (success: Boolean, msg: String) -> Unit) =
            send(apiService(context).revokeReceiveConfirmOrder(orders()), cb)

    /**
     * Delete and abandon send just orderId, not the JSON list.
     */
    fun deleteOrder(cb: (success: Boolean, msg: String) -> Unit) =
            send(apiService(context).orderDelete(orderId), cb)

    fun abandonOrder(cb: (success: Boolean, msg: String) -> Unit) =
            send(apiService(context).orderAbandon(orderId), cb)

    /**
     * Asks whether the order may be abandoned; the server's text (which may warn of deliveries or
     * production already linked) is handed on to be confirmed.
     */
    fun checkAbandonOrder(cb: (success: Boolean, msg: String?) -> Unit) {
        // On success the server text is passed through and may be null.
        apiService(context).checkAbandonOrder(orderId)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<String>() {
                    override fun onSuccess(data: String?) {
                        cb(true, data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        cb(false, msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }
                })
    }
}
