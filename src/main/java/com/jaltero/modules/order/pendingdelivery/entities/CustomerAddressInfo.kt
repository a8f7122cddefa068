/*
 * Customer delivery contact and address. callingCode, province, city and district are typed Any,
 * so callers must check their runtime type before use.
 */
package com.jaltero.modules.order.pendingdelivery.entities

data class CustomerAddressInfo(
    val customerLabel: String,
    val receivePeople: String,
    val callingCode: Any,
    val contact: String,
    val address: String,
    val country: String,
    val province: Any,
    val city: Any,
    val district: Any,
    val phone: String
)
