/*
 * Immutable record for one supplier or customer party, holding identity, contact, banking and tax
 * fields, with nested category, country, province, city and district values and a list of sales
 * staff.
 */
package com.jaltero.modules.order.pendingdelivery.entities

/**
 * Every property is non-nullable, so each value must be supplied at construction; data-class
 * equality compares all fields, and salesStaffs is untyped as List<Any>.
 */
data class SupplierOrCustomer(
    val id: Long,
    val share_id: Int,
    val name: String,
    val code: String,
    val address: String,
    val zipcode: Int,
    val phone: String,
    val fax: String,
    val contacts: String,
    val currency: Int,
    val procurement_tax_rate: Int,
    val calling_code: String,
    val mobile: String,
    val email: String,
    val comments: String,
    val active: Int,
    val account_name: String,
    val bank_account_name: String,
    val category: Category,
    val bank_name: String,
    val bank_account: String,
    val invoice: String,
    val tax_num: String,
    val type: Int,
    val country: Country,
    val province: Province,
    val city: City,
    val district: District,
    val salesStaffs: List<Any>
)
