/*
 * Callback through which a price change is reported as a String.
 */
package com.minovia.orderprocurement.base

interface IObservePrice {
    fun priceChange(info: String)
}
