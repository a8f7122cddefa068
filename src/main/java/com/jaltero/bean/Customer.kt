package com.jaltero.bean

/**
 * A staff member the order module offers as an order's staff (/api/order/staffs). No screen reads its fields yet.
 */
class Customer
