/*
 * Loads one procurement order and turns it into display data with formatted per-line and order
 * totals. It also sends the audit, revoke, abandon and pay-condition actions for that order.
 * initParam sets the order id used by the load, audit, revoke and abandon requests.
 * loadProcurementDetail stores the fetched entity, and getProcurementStockMaterial later reads its
 * product ids. buildProcurementDetail keeps three running sets of totals: actual amounts,
 * should-pay amounts, and base-currency amounts when multi-currency applies to the order. Every
 * subscription goes into mDisposables, so cancel stops all pending callbacks.
 */
package com.jaltero.modules.procurement.workers

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.minovia.orderprocurement.comm.DISABLE_PRICE
import com.jaltero.helper.CurrencyHelper
import com.jaltero.modules.procurement.api.apiService
import com.jaltero.modules.procurement.entities.ExtraPriceData
import com.jaltero.modules.procurement.entities.ProcurementDetailData
import com.jaltero.modules.procurement.entities.ProcurementDetailEntity
import com.jaltero.modules.procurement.entities.ProcurementProductData
import com.jaltero.modules.procurement.entities.ProcurementStockMaterialEntity
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.ncbase.utils.ncFormatMoney
import com.jaltero.ncbase.utils.ncFormatSpecialMoney

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.math.BigDecimal
import java.math.RoundingMode

class ProcurementDetailWorker(val context: Context) {

    /**
     * cancel clears this, which disposes all pending requests but leaves the container usable for
     * new ones.
     */
    private val mDisposables = CompositeDisposable()

    /**
     * Stays null until initParam runs. The requests that use it pass it as is, null included.
     */
    var procurementOrderId: Long? = null
        private set
    /**
     * Receives the outcome of loadProcurementDetail. If no callback is set, the result is dropped.
     */
    var procurementDetailCb: ((success: Boolean, msg: String, data: ProcurementDetailData?) -> Unit)? = null
    /**
     * Holds the raw entity from the last successful load. getProcurementStockMaterial reads its
     * products.
     */
    var procurementDetail: ProcurementDetailEntity? = null
        private set

    fun initParam(procurementOrderId: Long?) {
        this.procurementOrderId = procurementOrderId
    }

    fun cancel() {
        mDisposables.clear()
    }

    /**
     * Builds one ProcurementProductData per product and one ExtraPriceData per extra price. It
     * then fills the order-level totals, or puts DISABLE_PRICE in all of them when a total is
     * negative.
     */
    private fun buildProcurementDetail(it: ProcurementDetailEntity): ProcurementDetailData {
        val products = mutableListOf<ProcurementProductData>()
        val extrlist = mutableListOf<ExtraPriceData>()
        val procurementDetailData = ProcurementDetailData(it, products, extrlist)
        // The base-currency columns are filled only when the multi-currency setting is on and the
        // order's currency is not id 1.
        procurementDetailData.hasCurrencyPrice = SystemConfigHelper.multiCurrency && it.currency != 1

        // Running sums. The total* values are the plain amounts. The shouldTotal* values use
        // special pricing when it applies and otherwise match the plain ones. The baseTotal*
        // values hold the base-currency amounts.
        var totalTaxMoneyNum = BigDecimal.ZERO
        var totalPriceNum = BigDecimal.ZERO
        var shouldTotalTaxMoneyNum = BigDecimal.ZERO
        var shouldTotalPriceNum = BigDecimal.ZERO
        var baseTotalTaxMoneyNum = BigDecimal.ZERO
        var baseTotalPriceNum = BigDecimal.ZERO

        // With special pricing, the should total starts from the order's specialPrice, and each
        // product's special total is added to it afterwards.
        if (it.hasSpecialPrice == 1) {
            shouldTotalPriceNum = it.specialPrice
            procurementDetailData.hasShouldPrice = true
        }

        it.products?.let { procurementProducts ->
            for (procurementProduct in procurementProducts) {
                val procurementProductData = ProcurementProductData(procurementProduct)

                // Tax part of a tax-inclusive total: total * rate% / (1 + rate%)
                fun taxPart(total: BigDecimal?) = total
                        ?.multiply(procurementProduct.taxRate)
                        ?.movePointLeft(2)
                        ?.divide(BigDecimal.ONE.add(procurementProduct.taxRate?.movePointLeft(2)), RoundingMode.HALF_EVEN)
                        ?.setScale(2, BigDecimal.ROUND_HALF_UP)
                // Worked example: totalTaxPrice 113 at taxRate 13 gives 113 × 13 = 1469. Moving
                // the point two places gives 14.69, and dividing by 1.13 gives 13.00. A null total
                // yields null.
                val taxeMoneyOne = taxPart(procurementProduct.totalTaxPrice)

                procurementProductData.let { productData ->
                    CurrencyHelper.getCurrencyMoneyText(context, it.currency, taxeMoneyOne) { productData.taxMoney = it }
                    CurrencyHelper.getCurrencySpecialMoneyText(context, it.currency, procurementProduct.price) { productData.price = it }
                    CurrencyHelper.getCurrencyMoneyText(context, it.currency, procurementProduct.totalTaxPrice) { productData.totalPrice = it }
                }

                totalTaxMoneyNum = totalTaxMoneyNum.add(taxeMoneyOne)
                totalPriceNum = totalPriceNum.add(procurementProduct.totalTaxPrice)
                // Special pricing is decided for the whole order, so every line takes the same
                // branch.
                if (it.hasSpecialPrice == 1) {
                    procurementProductData.hasShouldPrice = true
                    if (procurementDetailData.hasCurrencyPrice) {
                        procurementProductData.hasCurrencyPrice = procurementDetailData.hasCurrencyPrice
                        // Base-currency tax uses the same tax-inclusive split as the plain amount,
                        // applied to the base special total, which is added to the base totals.
                        val shouldTaxeMoneyOneBase = taxPart(procurementProduct.baseCurrencySpecialTaxTotalPrice)
                        // Base amounts always use the fixed curCnyText prefix with ncFormatMoney,
                        // not CurrencyHelper.
                        procurementProductData.apply {
                            val curCnyText = "\uffe5"
                            baseTaxMoney = curCnyText.plus(shouldTaxeMoneyOneBase.ncFormatMoney())
                            basePrice = curCnyText.plus(procurementProduct.baseCurrencySpecialPrice.ncFormatSpecialMoney())
                            baseTotalPrice = curCnyText.plus(procurementProduct.baseCurrencySpecialTaxTotalPrice.ncFormatMoney())
                        }
                        baseTotalTaxMoneyNum = baseTotalTaxMoneyNum.add(shouldTaxeMoneyOneBase)
                        baseTotalPriceNum = baseTotalPriceNum.add(procurementProduct.baseCurrencySpecialTaxTotalPrice)
                    }

                    // The should-pay figures come from the special prices, while the plain figures
                    // above still use the regular ones.
                    val shouldTaxeMoneyOne = taxPart(procurementProduct.totalSpecialTaxPrice)

                    procurementProductData.let { productData ->
                        CurrencyHelper.getCurrencyMoneyText(context, it.currency, shouldTaxeMoneyOne) { productData.shouldTaxMoney = it }
                        CurrencyHelper.getCurrencyMoneyText(context, it.currency, procurementProduct.specialPrice) { productData.shouldPrice = it }
                        CurrencyHelper.getCurrencyMoneyText(context, it.currency, procurementProduct.totalSpecialTaxPrice) { productData.shouldTotalPrice = it }
                    }

                    shouldTotalTaxMoneyNum = shouldTotalTaxMoneyNum.add(shouldTaxeMoneyOne)
                    shouldTotalPriceNum = shouldTotalPriceNum.add(procurementProduct.totalSpecialTaxPrice)
                } else {
                    // Without special pricing, the should-pay figures repeat the plain ones, so
                    // the plain and should totals grow by the same amounts.
                    if (procurementDetailData.hasCurrencyPrice) {
                        procurementProductData.hasCurrencyPrice = procurementDetailData.hasCurrencyPrice
                        // In this branch the base tax is split from the plain base total, not the
                        // special one.
                        val shouldTaxeMoneyOneBase = taxPart(procurementProduct.baseCurrencyTaxTotalPrice)
                        procurementProductData.apply {
                            val curCnyText = "\uffe5"
                            baseTaxMoney = curCnyText.plus(shouldTaxeMoneyOneBase.ncFormatMoney())
                            basePrice = curCnyText.plus(procurementProduct.baseCurrencyPrice.ncFormatSpecialMoney())
                            baseTotalPrice = curCnyText.plus(procurementProduct.baseCurrencyTaxTotalPrice.ncFormatMoney())
                        }
                        baseTotalTaxMoneyNum = baseTotalTaxMoneyNum.add(shouldTaxeMoneyOneBase)
                        baseTotalPriceNum = baseTotalPriceNum.add(procurementProduct.baseCurrencyTaxTotalPrice)
                    }
                    procurementProductData.let { productData ->
                        CurrencyHelper.getCurrencyMoneyText(context, it.currency, taxeMoneyOne) { productData.shouldTaxMoney = it }
                        CurrencyHelper.getCurrencySpecialMoneyText(context, it.currency, procurementProduct.price) { productData.shouldPrice = it }
                        CurrencyHelper.getCurrencyMoneyText(context, it.currency, procurementProduct.totalTaxPrice) { productData.shouldTotalPrice = it }
                    }
                    shouldTotalTaxMoneyNum = shouldTotalTaxMoneyNum.add(taxeMoneyOne)
                    shouldTotalPriceNum = shouldTotalPriceNum.add(procurementProduct.totalTaxPrice)
                }
                products.add(procurementProductData)
            }
        }

        // Extra prices have no tax part. They raise the price totals but not the tax totals, and
        // they raise the base total only in multi-currency mode.
        it.extraPrice?.let { components ->
            for (extraPrice in components) {
                totalPriceNum = totalPriceNum.add(extraPrice.price)
                shouldTotalPriceNum = shouldTotalPriceNum.add(extraPrice.price)
                if (procurementDetailData.hasCurrencyPrice) {
                    baseTotalPriceNum = baseTotalPriceNum.add(extraPrice.baseCurrencyPrice)
                }

                val extraPriceData = ExtraPriceData()
                extraPriceData.name = extraPrice.name
                // As with the base amounts, extras outside multi-currency get the fixed prefix
                // instead of CurrencyHelper text.
                if (procurementDetailData.hasCurrencyPrice) {
                    CurrencyHelper.getCurrencyMoneyText(context, it.currency, extraPrice.price) { extraPriceData.price = it }
                } else {
                    extraPriceData.price = "\uffe5".plus(extraPrice.price.ncFormatMoney())
                }
                // A negative extra still counts in the totals above, and only its own display is
                // replaced. For example, -5 lowers each total by 5 but shows DISABLE_PRICE.
                if (extraPrice.price!!.toDouble() < 0)
                    extraPriceData.price = DISABLE_PRICE

                extrlist.add(extraPriceData)
            }
        }

        // 展示金额 > 0
        if (totalPriceNum.toDouble() < 0 || shouldTotalPriceNum.toDouble() < 0) {
            // If either the plain or the should total is below zero, every order-level amount,
            // base ones included, shows DISABLE_PRICE and the early return skips formatting. The
            // product and extra lists built above are still returned.
            procurementDetailData.totalTaxMoney = DISABLE_PRICE
            procurementDetailData.totalPrice = DISABLE_PRICE
            procurementDetailData.unpaidPrice = DISABLE_PRICE
            procurementDetailData.shouldTotalTaxMoney = DISABLE_PRICE
            procurementDetailData.shouldTotalPrice = DISABLE_PRICE
            procurementDetailData.shouldUnpaidPrice = DISABLE_PRICE
            procurementDetailData.baseTotalTaxMoney = DISABLE_PRICE
            procurementDetailData.baseTotalPrice = DISABLE_PRICE
            procurementDetailData.baseUnpaidPrice = DISABLE_PRICE
            return procurementDetailData
        }

        // Unpaid is the total minus paidPrice, where a null paidPrice counts as 0. A total of 500
        // with 120 paid shows 380.
        CurrencyHelper.getCurrencyMoneyText(context, it.currency, totalTaxMoneyNum) { procurementDetailData.totalTaxMoney = it }
        CurrencyHelper.getCurrencyMoneyText(context, it.currency, totalPriceNum) { procurementDetailData.totalPrice = it }
        CurrencyHelper.getCurrencyMoneyText(context, it.currency, totalPriceNum.subtract(it.paidPrice
                ?: BigDecimal.ZERO)) { procurementDetailData.unpaidPrice = it }

        CurrencyHelper.getCurrencyMoneyText(context, it.currency, shouldTotalTaxMoneyNum) { procurementDetailData.shouldTotalTaxMoney = it }
        CurrencyHelper.getCurrencyMoneyText(context, it.currency, shouldTotalPriceNum) { procurementDetailData.shouldTotalPrice = it }
        CurrencyHelper.getCurrencyMoneyText(context, it.currency, shouldTotalPriceNum.subtract(it.paidPrice
                ?: BigDecimal.ZERO)) { procurementDetailData.shouldUnpaidPrice = it }


        // Base totals are formatted in every case, so without multi-currency their sums stay zero.
        // The base unpaid amount subtracts baseCurrencyPaidPrice, where null counts as 0.
        procurementDetailData.baseTotalTaxMoney = "\uffe5".plus(baseTotalTaxMoneyNum.ncFormatMoney())
        procurementDetailData.baseTotalPrice = "\uffe5".plus(baseTotalPriceNum.ncFormatMoney())
        procurementDetailData.baseUnpaidPrice = "\uffe5".plus(baseTotalPriceNum.subtract(it.baseCurrencyPaidPrice
                ?: BigDecimal.ZERO).ncFormatMoney())
        return procurementDetailData
    }

    /**
     * Call initParam first. On success the entity is stored before the currency lookup, and the
     * callback fires only after buildProcurementDetail has run.
     */
    fun loadProcurementDetail() {

        apiService().procurementDetail(procurementOrderId)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<ProcurementDetailEntity>() {
                    override fun onSuccess(data: ProcurementDetailEntity?) {
                        procurementDetail = data
                        // The callback gets an empty message on success. On failure it gets the
                        // server message and null data. The amounts are formatted from the
                        // currency cache, so the order's currency is looked up first: that fills
                        // the cache before the detail is built.
                        CurrencyHelper.getMultiCurrency(context, data!!.currency) {
                            procurementDetailCb?.invoke(true, "", buildProcurementDetail(data))
                        }
                    }

                    override fun onFailed(code: Int, msg: String) {
                        procurementDetailCb?.invoke(false, msg, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }
                })
    }

    /**
     * Approval and rejection are sent as two opposite flags, isApproval and its negation, together
     * with the optional reason.
     */
    fun commitProcurementAudit(isApproval: Boolean, reason: String?, cb: (success: Boolean, msg: String) -> Unit) {

        apiService().commitProcurementAudit(procurementOrderId, isApproval, !isApproval, reason)
                .compose(RxSchedulers.io_main())
                .subscribe(reportTo(cb))
    }

    /**
     * Uses the same opposite flag pair as commitProcurementAudit, for the finance step.
     */
    fun financeProcurementAudit(isApproval: Boolean, reason: String?, cb: (success: Boolean, msg: String) -> Unit) {

        apiService().financeProcurementAudit(procurementOrderId, isApproval, !isApproval, reason)
                .compose(RxSchedulers.io_main())
                .subscribe(reportTo(cb))
    }

    /**
     * The finish, revoke and abandon calls send only the order id plus a fixed flag: true here,
     * and false for the two revokes below.
     */
    fun finishProcurementAudit(cb: (success: Boolean, msg: String) -> Unit) {

        apiService().finishProcurementAudit(procurementOrderId, true)
                .compose(RxSchedulers.io_main())
                .subscribe(reportTo(cb))
    }

    fun revokeCommitProcurement(cb: (success: Boolean, msg: String) -> Unit) {

        apiService().revokeCommitProcurement(procurementOrderId, false)
                .compose(RxSchedulers.io_main())
                .subscribe(reportTo(cb))
    }

    fun revokeFinanceProcurement(cb: (success: Boolean, msg: String) -> Unit) {

        apiService().revokeFinanceProcurement(procurementOrderId, false)
                .compose(RxSchedulers.io_main())
                .subscribe(reportTo(cb))
    }

    /**
     * This is the only revoke where the caller chooses the flag, abandonRecords.
     */
    fun revokeFinishProcurement(abandonRecords: Boolean, cb: (success: Boolean, msg: String) -> Unit) {

        apiService().revokeFinishProcurement(procurementOrderId, abandonRecords)
                .compose(RxSchedulers.io_main())
                .subscribe(reportTo(cb))
    }

    fun abadonProcurement(cb: (success: Boolean, msg: String) -> Unit) {

        apiService().abandonProcurement(procurementOrderId)
                .compose(RxSchedulers.io_main())
                .subscribe(reportTo(cb))
    }

    /**
     * Product ids come from the last loaded detail, skipping null or blank ones and keeping
     * duplicates. If no detail has been loaded, the request carries an empty JSON list.
     */
    fun getProcurementStockMaterial(cb: (success: Boolean, msg: String, data: List<ProcurementStockMaterialEntity>?) -> Unit) {
        val collect = mutableListOf<String>()
        procurementDetail?.apply {
            products?.filter {
                !it.productId.isNullOrBlank()
            }?.run {
                mapTo(collect) {
                    it.productId!!
                }
            }
        }

        // The ids are sent as one JSON array string, for example ["A1","B2"].
        Gson().toJson(collect, object : TypeToken<List<String>>() {}.type).let {
            apiService().getProcurementStockMaterial(it)
                    .compose(RxSchedulers.io_main())
                    .subscribe(object : ResponseObserver<List<ProcurementStockMaterialEntity>>() {
                        override fun onSuccess(data: List<ProcurementStockMaterialEntity>?) {
                            cb(true, "", data)
                        }

                        override fun onFailed(code: Int, msg: String) {
                            cb(false, msg, null)
                        }

                        override fun onSubscribe(d: Disposable) {
                            mDisposables.add(d)
                        }
                    })
        }
    }

    /**
     * Unlike the other requests, this one takes its order id as an argument instead of using
     * procurementOrderId.
     */
    fun modifyProcurementPayCondition(orderId: Long, payConditionId: Long, cb: (success: Boolean, msg: String) -> Unit) {

        apiService().modifyProcurementPayCondition(orderId, payConditionId)
                .compose(RxSchedulers.io_main())
                .subscribe(reportTo(cb))
    }

    /**
     * Reports an audit call's outcome to the screen: success, or the server's message.
     */
    private fun reportTo(cb: (success: Boolean, msg: String) -> Unit) = object : ResponseObserver<Any>() {
        override fun onSuccess(data: Any?) {
            cb(true, "")
        }

        override fun onFailed(code: Int, msg: String) {
            cb(false, msg)
        }

        // Every observer created by reportTo adds its subscription here, so cancel also stops the
        // audit and pay-condition callbacks.
        override fun onSubscribe(d: Disposable) {
            mDisposables.add(d)
        }
    }
}
