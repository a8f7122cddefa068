package com.jaltero.bean

/**
 * An order's detail as /api/order/orderDetail/v1 returns it. No screen reads its fields yet.
 */
class OrderDetailV1
