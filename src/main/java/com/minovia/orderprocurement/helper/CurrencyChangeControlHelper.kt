/*
 * Keeps a list of currency observers and pushes a chosen MultiCurrency to them, calling
 * notificationCurrency on each in registration order. An observer registered twice is notified
 * twice.
 */
package com.minovia.orderprocurement.helper

import com.minovia.orderprocurement.base.ICurrencyChangeObserver
import com.minovia.orderprocurement.comm.model.MultiCurrency
import java.util.ArrayList

class CurrencyChangeControlHelper {
    private val mObservers = ArrayList<ICurrencyChangeObserver>()

    fun registerObservers(observer: ICurrencyChangeObserver) {
        mObservers.add(observer)
    }

    fun unregisterObservers(observer: ICurrencyChangeObserver) {
        // Removes only the first matching entry.
        mObservers.remove(observer)
    }

    /**
     * 通知观察者币种更换
     */
    fun notification(data: MultiCurrency) {
        mObservers.forEach {
            it.notificationCurrency(data)
        }
    }
}
