package com.jaltero.modules.order.entities

/**
 * The body posted to create or modify an order. Nothing builds one yet.
 */
class CreateOrderParam
