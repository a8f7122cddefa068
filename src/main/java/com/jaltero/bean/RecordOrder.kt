package com.jaltero.bean

/**
 * The order part of an order's delivery records (/api/inventoryDelivery/inventoryAndDeliveryRecord).
 * No screen in the build reads its fields yet.
 */
class RecordOrder
