package com.minovia.orderprocurement.comm.model

/**
 * One payment of an order's payment records; nothing reads its fields yet.
 */
class Payment
