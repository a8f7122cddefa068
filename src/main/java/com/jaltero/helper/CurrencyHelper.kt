/*
 * Caches the currency list from the API in a process-wide map keyed by id and answers lookups from
 * it. Each lookup first checks whether the map is empty. If it is, the lookup requests the list
 * through the io_main transformer, stores every entry with an id and hands on the entry matching
 * currency as it goes. Otherwise it reads the map directly. Results are written into a TextView or
 * passed to a callback. Nothing in this object removes entries, so once the map is filled no call
 * fetches again.
 */
package com.jaltero.helper

import android.content.Context
import android.widget.TextView

import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.MultiCurrency
import com.jaltero.ncbase.utils.ncFormatMoney

import io.reactivex.disposables.Disposable

import java.math.BigDecimal
import java.util.HashMap

object CurrencyHelper {
    /**
     * Written only by the fetch callbacks and read only once non-empty, so an id absent from a
     * filled map stays absent.
     */
    private val currencyMap = HashMap<Int, MultiCurrency>()

    fun setCurrencyDescTextView(context: Context, currency: Int, textView: TextView) {
        if (currencyMap.isEmpty()) {
            ApiManager.getApiService(context).multiCurrency()
                    .compose(RxSchedulers.io_main())
                    .subscribe(object : ResultObserver<List<MultiCurrency>>() {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onSuccess(data: List<MultiCurrency>?) {
                            // A null list throws here before the map is touched, so the cache
                            // stays empty and the next call fetches again.
                            if (data == null) throw NullPointerException()
                            data?.forEach {
                                // An entry is skipped when its id is null.
                                if (it.id == null)
                                    return@forEach
                                // The whole list is cached, not only the match, so later lookups
                                // for any id take the cached branch.
                                currencyMap.put(it.id!!, it)
                                // If the list repeats an id, the text is set once per matching
                                // entry and the map keeps the last one. With no match, the text is
                                // left unchanged.
                                if (it.id == currency) {
                                    textView.text = it.engDesc
                                }
                            }
                        }

                        // A failed fetch leaves the map empty and the TextView unchanged.
                        override fun onFailed(code: Int, msg: String) {

                        }

                    })
        } else {
            // The entry handed to notNull is null when currency has no entry in the filled map.
            currencyMap.get(currency).notNull {
                textView.text = it?.engDesc
            }

        }
    }

    /**
     * Shows the entry's sign followed by money as formatted by ncFormatMoney; money may be null
     * and is passed on as is.
     */
    fun setCurrencyMoneyTextView(context: Context, money: BigDecimal?, currency: Int, textView: TextView) {
        if (currencyMap.isEmpty()) {
            ApiManager.getApiService(context).multiCurrency()
                    .compose(RxSchedulers.io_main())
                    .subscribe(object : ResultObserver<List<MultiCurrency>>() {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onSuccess(data: List<MultiCurrency>?) {
                            if (data == null) throw NullPointerException()
                            data?.forEach {
                                if (it.id == null)
                                    return@forEach
                                currencyMap.put(it.id!!, it)
                                if (it.id == currency) {
                                    // The TextView receives sign and formatted amount only for the
                                    // entry whose id equals currency.
                                    textView.text = "${it!!.sign}${money.ncFormatMoney()}"
                                }
                            }
                        }

                        override fun onFailed(code: Int, msg: String) {

                        }

                    })
        } else {
            currencyMap.get(currency).notNull {
                textView.text = "${it!!.sign}${money.ncFormatMoney()}"
            }

        }
    }

    /**
     * Delivers desc, whereas setCurrencyDescTextView shows engDesc.
     */
    fun getCurrencyDescText(context: Context, currency: Int, callback: (String) -> Unit) {
        if (currencyMap.isEmpty()) {
            ApiManager.getApiService(context).multiCurrency()
                    .compose(RxSchedulers.io_main())
                    .subscribe(object : ResultObserver<List<MultiCurrency>>() {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onSuccess(data: List<MultiCurrency>?) {
                            if (data == null) throw NullPointerException()
                            data?.forEach {
                                if (it.id == null)
                                    return@forEach
                                currencyMap.put(it.id!!, it)
                                if (it.id == currency) {
                                    // On a fetch the callback runs only on a match; a missing id
                                    // or a failed fetch never calls it.
                                    callback(it.desc)
                                }
                            }
                        }

                        override fun onFailed(code: Int, msg: String) {

                        }

                    })
        } else {
            currencyMap.get(currency).notNull {
                // On the cached path the callback again depends on notNull receiving a non-null
                // entry.
                callback(it!!.desc)
            }

        }
    }

    fun getCurrencySpecialMoneyText(context: Context, currency: Int, money: BigDecimal?, callback: (String) -> Unit) {
        // Forces 6 as digital instead of the default Integer.MAX_VALUE; everything else is as in
        // getCurrencyMoneyText.
        getCurrencyMoneyText(context, currency, money, 6, callback)
    }

    /**
     * digital is forwarded unchanged to ncFormatMoney on both the fetch and cached paths.
     */
    fun getCurrencyMoneyText(context: Context, currency: Int, money: BigDecimal?, digital: Int = Integer.MAX_VALUE, callback: (String) -> Unit) {
        if (currencyMap.isEmpty()) {
            ApiManager.getApiService(context).multiCurrency()
                    .compose(RxSchedulers.io_main())
                    .subscribe(object : ResultObserver<List<MultiCurrency>>() {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onSuccess(data: List<MultiCurrency>?) {
                            if (data == null) throw NullPointerException()
                            data?.forEach {
                                if (it.id == null)
                                    return@forEach
                                currencyMap.put(it.id!!, it)
                                if (it.id == currency) {
                                    // The callback receives sign and formatted amount as one
                                    // string.
                                    callback("${it?.sign}${money.ncFormatMoney(digital)}")
                                }
                            }
                        }

                        override fun onFailed(code: Int, msg: String) {

                        }

                    })
        } else {
            currencyMap.get(currency).notNull {
                callback("${it?.sign}${money.ncFormatMoney(digital)}")
            }

        }

    }

    /**
     * Unlike the other lookups, the cached branch calls callback even when currency is missing,
     * passing null. The fetch branch calls it on a match, and with null when the fetch fails.
     */
    fun getMultiCurrency(context: Context, currency: Int, callback: (MultiCurrency?) -> Unit) {
        if (currencyMap.isEmpty()) {
            ApiManager.getApiService(context).multiCurrency()
                    .compose(RxSchedulers.io_main())
                    .subscribe(object : ResultObserver<List<MultiCurrency>>() {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onSuccess(data: List<MultiCurrency>?) {
                            if (data == null) throw NullPointerException()
                            data?.forEach {
                                if (it.id == null)
                                    return@forEach
                                currencyMap.put(it.id!!, it)
                                // A repeated id in the list makes this callback fire more than
                                // once.
                                if (it.id == currency) {
                                    callback(it)
                                }
                            }
                        }

                        override fun onFailed(code: Int, msg: String) {
                            callback(null)
                        }

                    })
        } else {
            callback(currencyMap.get(currency))
        }
    }

}
