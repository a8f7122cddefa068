/*
 * Holds one order's delivery history as a plain mutable data tree: the order, its products,
 * delivery and abandon records that each list inventory lines, and to-inventory entries. No type
 * has behaviour. Every reference field starts as null and every Int as zero, so readers must
 * null-check anything the filling code may skip.
 */
package com.jaltero.modules.order.entities

import com.jaltero.bean.MultiUnit
import com.jaltero.bean.RecordOrder
import com.jaltero.bean.Warehouse

import java.math.BigDecimal
import java.util.LinkedHashMap

class DeliveryRecordEntity {
    var order: RecordOrder? = null
    /**
     * Being a LinkedHashMap, iteration follows the order in which entries were put.
     */
    var products: LinkedHashMap<String, RecordProduct>? = null
    var abandonRecords: List<AbandonRecord>? = null
    var deliveryRecords: List<DeliveryRecord>? = null
    var toInventory: List<ToInventory>? = null

    /**
     * Ties an item and its quantities to an order product through orderProductId.
     */
    class ToInventory {
        var itemId: String? = null
        var quantity: BigDecimal? = null
        var inventory: BigDecimal? = null
        var deadLine: String? = null
        var outQuantity: BigDecimal? = null
        var orderProductId: Long? = null
    }

    class RecordProduct {
        var defaultWarehouse: Warehouse? = null
        var unit: String? = null
        var code: String? = null
        var costPrice: BigDecimal? = null
        var itemId: String? = null
        var name: String? = null
        var itemType: String? = null
        var purchaseUnit: MultiUnit? = null
        var saleUnit: MultiUnit? = null
        /**
         * Attribute pairs iterate in insertion order, as with products above.
         */
        var attributes: LinkedHashMap<String, String>? = null
        /**
         * Unlike the other fields this is non-nullable and defaults to false, so an unset flag
         * reads as false.
         */
        var hasProcurementInspection: Boolean= false
    }

    class RecordInventory {
        var quantity: BigDecimal? = null
        var itemId: String? = null
        var price: BigDecimal? = null
        var inventoryId: Long? = null
        var outQuantity: BigDecimal? = null
        var totalTaxPrice: BigDecimal? = null
        var baseCurrencyTotalTaxPrice: BigDecimal? = null
        var taxRate: BigDecimal? = null
        var comments: String? = null
        var returnQuantity: BigDecimal? = null
    }

    /**
     * Shares every field of AbandonRecord and adds orderDeadLine, returnNumbers, invoiceStatus and
     * processStatus.
     */
    class DeliveryRecord {
        var inventories: List<RecordInventory>? = null
        var deliveryCompany: String? = null
        var logisticsNumber: String? = null
        var comment: String? = null
        var orderDeadLine: String? = null
        var outBatchMoney: BigDecimal? = null
        /**
         * These Int fields default to 0 instead of null, so a record that never set them cannot be
         * told apart from one set to 0.
         */
        var finished: Int = 0
        var outTime: String? = null
        var inventoryBatchId: Long? = null
        var deliveryTime: String? = null
        var deliveryOrderId: String? = null
        var deleteReason: String? = null
        var deliveryCompanyId: String? = null
        /**
         * Each entry pairs an id with a returnNumber string.
         */
        var returnNumbers: List<ReturnNumber>? = null
        var invoiceStatus: Int = 0
        var baseCurrencyOutBatchMoney: BigDecimal? = null
        var processStatus: Int = 0
    }

    /**
     * Same shape as DeliveryRecord without its deadline, return numbers and status fields.
     */
    class AbandonRecord {
        var inventories: List<RecordInventory>? = null
        var deliveryCompany: String? = null
        var logisticsNumber: String? = null
        var comment: String? = null
        var outBatchMoney: BigDecimal? = null
        var finished: Int = 0
        var outTime: String? = null
        var inventoryBatchId: Long? = null
        var deliveryTime: String? = null
        var deliveryOrderId: String? = null
        var deleteReason: String? = null
        var deliveryCompanyId: String? = null
        var baseCurrencyOutBatchMoney: BigDecimal? = null
    }

    class ReturnNumber {
        var id: Long? = null
        var returnNumber: String? = null
    }
}
