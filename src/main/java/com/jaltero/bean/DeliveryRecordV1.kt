package com.jaltero.bean

/**
 * The stock-out and delivery records of an order. The order module reads this endpoint through its own
 * DeliveryRecordEntity; nothing reads this type's fields.
 */
class DeliveryRecordV1
