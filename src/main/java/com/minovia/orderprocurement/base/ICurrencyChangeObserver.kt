/*
 * Callback that receives a MultiCurrency value through notificationCurrency.
 */
package com.minovia.orderprocurement.base

import com.minovia.orderprocurement.comm.model.MultiCurrency

interface ICurrencyChangeObserver {
    fun notificationCurrency(data: MultiCurrency)
}
